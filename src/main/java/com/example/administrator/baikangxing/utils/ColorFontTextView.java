/*
 * Text view that styles every run of digits in whatever text it is given with the theme color and
 * 1.4 times the size, by wrapping the text in a spannable string inside setText.
 */
package com.example.administrator.baikangxing.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数字突出显示的文字：文字中的数字用主题色并放大，单位等其余文字保持原样
 */
public class ColorFontTextView extends TextView {
    /**
     * Static, so it exists even for setText calls made while the TextView constructor runs.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    public ColorFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        SpannableString colored = new SpannableString(text == null ? "" : text);
        Matcher number = NUMBER.matcher(colored);
        // Each digit run is styled on its own: "12.5 km" marks "12" and "5", leaving the dot and
        // unit plain.
        while (number.find()) {
            colored.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.title_bg)), number.start(), number.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            colored.setSpan(new RelativeSizeSpan(1.4f), number.start(), number.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The buffer type is always SPANNABLE, whatever the caller asked, so the spans are kept.
        super.setText(colored, BufferType.SPANNABLE);
    }
}
