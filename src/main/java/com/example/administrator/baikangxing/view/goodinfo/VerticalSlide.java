package com.example.administrator.baikangxing.view.goodinfo;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.example.administrator.baikangxing.view.goodinfo.vertical.ObservableView;

/**
 * Two pages one above the other, each as high as this view (商品详情: the goods above, its tabs
 * below). Dragging up at the bottom of the first page, or down at the top of the second, slides to
 * the other page; the page's scrolling view (an ObservableView) tells whether it is at that edge.
 */
public class VerticalSlide extends ViewGroup {
    private final Scroller scroller;
    private final int touchSlop;
    private float downY;
    private int page;

    public VerticalSlide(Context context) {
        this(context, null);
    }

    public VerticalSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * (b - t), r - l, (i + 1) * (b - t));
        }
        scrollTo(0, page * (b - t));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && getChildCount() == 2) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) > touchSlop) {
                ObservableView shown = shownObservable(getChildAt(page));
                return page == 0 ? dy < 0 && (shown == null || shown.isBottom()) : dy > 0 && (shown == null || shown.isTop());
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = getHeight();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, (int) Math.max(0, Math.min(height, page * height - (ev.getY() - downY))));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past a quarter of the height the drag turns the page.
                if (Math.abs(getScrollY() - page * height) > height / 4) {
                    page = 1 - page;
                }
                scroller.startScroll(0, getScrollY(), 0, page * height - getScrollY());
                invalidate();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /** The ObservableView on screen inside the view (a pager keeps its other pages off screen). */
    private static ObservableView shownObservable(View view) {
        if (view instanceof ObservableView && view.getGlobalVisibleRect(new Rect())) {
            return (ObservableView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ObservableView found = shownObservable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
