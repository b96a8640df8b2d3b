/*
 * Answers two network questions from the active network that the system connectivity service
 * reports.
 */
package com.example.administrator.baikangxing.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkHelper {

    /**
     * 是否有可用的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Available only means a connection is possible, so this can be true while isConnected
        // below is false.
        return info != null && info.isAvailable();
    }

    /**
     * 网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null, which both callers read as false.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
