// Stand-in for the voice/video cloud SDK (com.yuntongxun.ecsdk): the body of a message that carries a local file.
package com.yuntongxun.ecsdk.im;

public class ECFileMessageBody {
    private String localUrl;

    public String getLocalUrl() {
        return localUrl;
    }
}
