// Stand-in for the voice/video cloud SDK's internal log (com.yuntongxun.ecsdk.core): writes to android.util.Log.
package com.yuntongxun.ecsdk.core.c;

import android.util.Log;

public class c {
    /** The log tag of a class. */
    public static String a(Class<?> type) {
        return "ECSDK." + type.getSimpleName();
    }

    public static void c(String tag, String message) {
        Log.i(tag, message);
    }

    /** Logs the message, formatted with the arguments when there are any. */
    public static void d(String tag, String message, Object... args) {
        Log.d(tag, args.length == 0 ? message : String.format(message, args));
    }

    public static void a(String tag, Throwable error, String message) {
        Log.e(tag, message, error);
    }
}
