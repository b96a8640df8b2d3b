package com.example.administrator.baikangxing.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The guide's background behind its pager: one light colour a page, the background moving from one page's colour to
 * the next as the pages scroll. The pager's page changes go on to the listener given.
 */
public class ColorAnimationView extends View implements ViewPager.OnPageChangeListener {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private ViewPager.OnPageChangeListener listener;
    private int pageCount;

    public ColorAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmViewPager(ViewPager viewPager, int pageCount) {
        this.pageCount = pageCount;
        viewPager.addOnPageChangeListener(this);
        setBackgroundColor(pageColor(viewPager.getCurrentItem()));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** The page's colour: the hues spread evenly over the pages. */
    private int pageColor(int page) {
        return Color.HSVToColor(new float[]{360f * page / pageCount, 0.2f, 1f});
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setBackgroundColor((Integer) evaluator.evaluate(positionOffset, pageColor(position), pageColor(position + 1)));
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
