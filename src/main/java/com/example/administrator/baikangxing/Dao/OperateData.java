/*
 * Stores and reads single string, boolean and int values, each in its own preferences file named
 * after its key and opened in multi-process mode from MyApplication.context. A value saved under a
 * key is read back from the file with that same name. A missing key reads as the four-letter
 * string "null", as 0, or as false.
 */
package com.example.administrator.baikangxing.Dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.utils.LogUtil;

public class OperateData {

    /**
     * Writes with commit, which blocks until the write finishes, and logs whether it succeeded;
     * the boolean and int savers use apply, which returns at once.
     */
    public static void saveStringData(Context context, String name, String data) {
        SharedPreferences preferences = MyApplication.context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(name, data);
        boolean commit = edit.commit();
        LogUtil.e("保存数据" + commit);
    }

    public static void saveBooleanData(Context context, String key, boolean b) {
        SharedPreferences preferences = MyApplication.context.getSharedPreferences(key, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, b);
        edit.apply();
    }
    public static void saveIntData(Context context, String name, int data) {
        SharedPreferences preferences = MyApplication.context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(name, data);
        edit.apply();
    }
    public static String getStringData(Context context, String name) {
        // Callers test for the literal "null" that comes back for a missing key; for example,
        // submit in AddDevActivity rejects "null" as an empty field.
        return MyApplication.context.getSharedPreferences(name,Context.MODE_MULTI_PROCESS).getString(name, "null");
    }
    public static int getIntData(Context context, String name) {
        return MyApplication.context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS).getInt(name,0);
    }
    public static boolean getBooleanData(Context context, String key) {
        return MyApplication.context.getSharedPreferences(key, Context.MODE_MULTI_PROCESS).getBoolean(key, false);
    }
}
