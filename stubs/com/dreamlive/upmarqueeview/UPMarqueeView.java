// Stand-in for the UPMarqueeView library (not served): pages that take turns, each scrolling up out of sight as the next comes in.
package com.dreamlive.upmarqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {
    private static final int INTERVAL = 3000;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        in.setDuration(500);
        out.setDuration(500);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** The pages, in turn order; they take turns when there are two or more. */
    public void setViews(List<View> views) {
        stopFlipping();
        removeAllViews();
        for (View view : views) addView(view);
        if (views.size() > 1) startFlipping();
    }
}
