package com.example.administrator.baikangxing.utils;

import android.content.pm.PackageManager;

import com.example.administrator.baikangxing.MyApplication;

/**
 * 常用工具
 */
public class Utils {

    /**
     * 当前应用的版本号，取不到时为0
     */
    public static int getVerCode() {
        try {
            return MyApplication.context.getPackageManager().getPackageInfo(MyApplication.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
