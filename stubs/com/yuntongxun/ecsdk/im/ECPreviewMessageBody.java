// Stand-in for the voice/video cloud SDK (com.yuntongxun.ecsdk): the body of a link preview message.
package com.yuntongxun.ecsdk.im;

public class ECPreviewMessageBody extends ECFileMessageBody {
    private String title;
    private String descContent;
    private String url;
    private String remoteUrl;

    public String getTitle() {
        return title;
    }

    public String getDescContent() {
        return descContent;
    }

    public String getUrl() {
        return url;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
