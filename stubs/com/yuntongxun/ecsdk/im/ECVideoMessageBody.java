// Stand-in for the voice/video cloud SDK (com.yuntongxun.ecsdk): the body of a message that carries a local video file.
package com.yuntongxun.ecsdk.im;

public class ECVideoMessageBody extends ECFileMessageBody {
}
