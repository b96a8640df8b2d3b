// Stand-in for the ShareSDK social sharing service (not served; no social apps here): the name of one platform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
