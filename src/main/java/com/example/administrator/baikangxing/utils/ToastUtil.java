/*
 * Shows a short toast using the context held by MyApplication, so callers pass none.
 */
package com.example.administrator.baikangxing.utils;

import android.widget.Toast;

import com.example.administrator.baikangxing.MyApplication;

/**
 * 吐司工具
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
    }
}
