// Stand-in for the ShareSDK social sharing service (not served; no social apps here): the name of one platform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
