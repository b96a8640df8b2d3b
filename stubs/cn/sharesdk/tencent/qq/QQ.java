// Stand-in for the ShareSDK social sharing service (not served; no social apps here): the name of one platform.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
