/*
 * Reads screen size and density from the context's display metrics.
 */
package com.example.administrator.baikangxing.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /** 屏幕宽度（像素） */
    public static Integer getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp 换成像素 */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
