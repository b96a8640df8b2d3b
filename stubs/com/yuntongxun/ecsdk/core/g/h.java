// Stand-in for the voice/video cloud SDK's text and image helpers (com.yuntongxun.ecsdk.core).
package com.yuntongxun.ecsdk.core.g;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class h {
    /** The text, or "" for null. */
    public static String h(String text) {
        return text == null ? "" : text;
    }

    /** Whether the text is null or empty. */
    public static boolean i(String text) {
        return TextUtils.isEmpty(text);
    }

    /** The image file's size, read without decoding its pixels. */
    public static BitmapFactory.Options g(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** The text as a number, or the fallback when it is none. */
    public static int a(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
