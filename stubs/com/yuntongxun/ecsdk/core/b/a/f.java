// Stand-in for the voice/video cloud SDK's text check (com.yuntongxun.ecsdk.core).
package com.yuntongxun.ecsdk.core.b.a;

import android.text.TextUtils;

public class f {
    /** Whether the text has any characters. */
    public static boolean a(String text) {
        return !TextUtils.isEmpty(text);
    }
}
