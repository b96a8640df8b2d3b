// Stand-in for the voice/video cloud SDK (com.yuntongxun.ecsdk): the body of a message that carries a local image file.
package com.yuntongxun.ecsdk.im;

public class ECImageMessageBody extends ECFileMessageBody {
}
