/*
 * Writes error-level messages to the Android log, always under one fixed tag.
 */
package com.example.administrator.baikangxing.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "baikangxing";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
