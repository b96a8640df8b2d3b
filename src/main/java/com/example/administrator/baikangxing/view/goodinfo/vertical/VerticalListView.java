/*
 * ListView that decides, during each gesture, whether its parent may intercept touches. On touch
 * down the parent is blocked. On each move, a mainly vertical drag lets the parent take over only
 * when the list is already at its top while pulling down, or at its bottom while pushing up.
 * Mainly horizontal moves release the parent. isTop and isBottom also serve callers through
 * ObservableView, and goTop jumps to the first row.
 */
package com.example.administrator.baikangxing.view.goodinfo.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class VerticalListView extends ListView implements ObservableView {
    private float downX;
    private float downY;

    public VerticalListView(Context context) {
        this(context, null);
    }

    public VerticalListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public VerticalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Blocking here ensures the list sees the move events that follow, which the
                // decision below needs.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                // Starts true so that mainly horizontal moves, where the vertical branch is
                // skipped, hand the gesture to the parent. Deltas are measured from the down
                // point, not from the previous move.
                boolean handled = true;

                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    if (deltaY > 0) {
                        // 下拉
                        handled = isTop();
                    } else {
                        // 上移
                        handled = isBottom();
                    }
                }

                // For example, dragging down with the first row fully shown makes isTop true, so
                // the parent is allowed to intercept; otherwise the list keeps scrolling itself.
                getParent().requestDisallowInterceptTouchEvent(!handled);
                break;
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean isTop() {
        boolean handled = false;
        if (getChildCount() > 0) {
            int firstTop = getChildAt(0).getTop();
            // True only when row 0 is the first visible row and its top is not above the top
            // padding; a list with no children reports false.
            handled = getFirstVisiblePosition() == 0 && firstTop >= getListPaddingTop();
        }

        return handled;
    }

    @Override
    public boolean isBottom() {
        boolean handled = false;
        int childCount = getChildCount();

        if (childCount > 0) {
            int itemCount = getCount();
            // One past the last visible index; with 20 items, first visible 15 and 5 children it
            // is 20, meaning the last item is laid out.
            int lastPosition = getFirstVisiblePosition() + childCount;
            /**
             * for this when you use stackFromBottom property, and sometimes you
             * think the list is on the bottom but in fact it has not scrolled
             * to the bottom.
             */
            int lastBottom = getChildAt(childCount - 1).getBottom();

            handled = (lastPosition >= itemCount && lastBottom <= getHeight() - getListPaddingBottom());
        }
        return handled;
    }

    @Override
    public void goTop() {
        setSelection(0);
    }
}
