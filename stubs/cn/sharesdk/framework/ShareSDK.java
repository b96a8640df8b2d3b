// Stand-in for the ShareSDK social sharing service (not served; no social apps here): hands out the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
