/*
 * Builds an unshown spinner-style ProgressDialog that the back key can cancel but a touch outside
 * cannot. The caller must call show() on it.
 */
package com.example.administrator.baikangxing.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {

    /**
     * 创建一个进度条对话框
     * @param context
     * @param value
     */
    public static ProgressDialog createProgressDialog(Context context ,String value){
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(value);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
}
