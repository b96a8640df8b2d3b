/*
 * A plain NumberPicker subclass adding no behaviour, with the two constructors needed for code and
 * layout inflation.
 */
package com.example.administrator.baikangxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 心率、血压阈值对话框用的数字选择器
 */
public class QNumberPicker extends NumberPicker {

    public QNumberPicker(Context context) {
        super(context);
    }

    public QNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
