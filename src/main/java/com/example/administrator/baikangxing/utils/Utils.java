/*
 * Small stateless conversions; the two integer parsers share one rounding rule.
 */
package com.example.administrator.baikangxing.utils;

import android.content.pm.PackageManager;

import com.example.administrator.baikangxing.MyApplication;

import java.util.Locale;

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

    /** 数值文本取整（四舍五入），空值为0 */
    public static int getAbs(String value) {
        if (value == null || value.trim().isEmpty() || value.equals("null")) {
            return 0;
        }
        // Math.round rounds halves up: "12.5" gives 13, "-2.5" gives -2; other non-numeric text
        // throws NumberFormatException.
        return (int) Math.round(Double.parseDouble(value));
    }

    /** 数值文本转整数 */
    public static int stringToInt(String value) {
        return getAbs(value);
    }

    /**
     * 由步数计算：type 0 为里程（公里，两位小数），1 为热量（千卡，一位小数），2 为运动时间（分钟，整数）。
     * 按步长0.6米、每步0.04千卡、每分钟100步计。
     */
    public static String calc(int type, int steps) {
        // Any type other than 0 or 1 gives minutes; 10000 steps give "6.00" km, "400.0" kcal and
        // "100", and Locale.US keeps "." as the decimal mark.
        switch (type) {
            case 0:
                return String.format(Locale.US, "%.2f", steps * 0.6 / 1000);
            case 1:
                return String.format(Locale.US, "%.1f", steps * 0.04);
            default:
                return String.valueOf(steps / 100);
        }
    }

    /** 电量百分比对应的电池图标等级 0–4（power_0 … power_4） */
    public static int getPowerImg(int battery) {
        // 0 gives 0, 1–25 give 1, 26–50 give 2, and 60 gives 84/25 = 3; the result is clamped into
        // 0–4.
        return Math.max(0, Math.min(4, (battery + 24) / 25));
    }

    /** 最后一个分隔符之后的文字 */
    public static String getLastwords(String text, String separator) {
        // "a/b/c.png" with "/" gives "c.png".
        return text.substring(text.lastIndexOf(separator) + separator.length());
    }
}
