/*
 * A static helper that makes an AlertDialog builder on the given context and sets the given title
 * on it.
 */
package com.example.administrator.baikangxing.Dao;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class CusTomDialog {

    public  static  void createDialog(Context context,String title){
        AlertDialog.Builder build=new AlertDialog.Builder(context);
        build.setTitle(title);

    }

}
