// Stand-in for the voice/video cloud SDK's platform check (com.yuntongxun.ecsdk.core).
package com.yuntongxun.ecsdk.core.b;

import android.os.Build;

public class f {
    /** Whether the device runs at least the Android API level. */
    public static boolean a(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
