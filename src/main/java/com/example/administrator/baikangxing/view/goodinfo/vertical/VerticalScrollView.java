/*
 * A ScrollView that reports, as an ObservableView, whether it is scrolled to its top or bottom.
 * Its touch dispatch uses those checks to decide on each move whether the parent may intercept. A
 * down forbids interception. A mostly vertical move frees the parent only when it pulls past the
 * edge already reached. A move that is not mainly vertical leaves the parent free. This is how a
 * parent such as VerticalSlide takes over a drag.
 */
package com.example.administrator.baikangxing.view.goodinfo.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that keeps vertical drags until it reaches its top or bottom edge, then lets the
 * parent intercept (as VerticalListView does for a list).
 */
public class VerticalScrollView extends ScrollView implements ObservableView {
    private float downX;
    private float downY;

    public VerticalScrollView(Context context) {
        this(context, null);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                boolean handled = true;
                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    // Pulling down (deltaY > 0) at the top, or up at the bottom, sets handled. For
                    // example, downY 100, y 140 and scrollY 0 give true.
                    handled = deltaY > 0 ? isTop() : isBottom();
                }
                // handled here means the parent may take the gesture, so it is inverted. A tie or
                // a mostly horizontal move keeps handled true and frees the parent too.
                getParent().requestDisallowInterceptTouchEvent(!handled);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean isTop() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean isBottom() {
        // The scroll offset plus the height inside the padding is compared with the one child's
        // height. For example, height 800, no padding and a 1200 child reach the bottom at scrollY
        // 400. With no child, the view counts as at its bottom.
        return getChildCount() == 0 || getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() >= getChildAt(0).getHeight();
    }

    @Override
    public void goTop() {
        scrollTo(0, 0);
    }
}
