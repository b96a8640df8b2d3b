// Stand-in for the ShareSDK social sharing service (not served; no social apps here): the name of one platform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
