/*
 * Fades and slides ViewPager pages as they scroll. Each page's position is first shifted by the
 * pager's right padding. Pages at or beyond one page width away are hidden, and a page at the
 * centre is fully opaque. Between those, opacity falls off linearly and the page is pushed against
 * its motion. The page's parent must be a ViewPager, or the cast fails.
 */
package com.example.administrator.baikangxing.view.dashedprogress.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ViewPagerTransformer implements ViewPager.PageTransformer {

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View page, float position) {
        // Right padding of 100 on a 1000-wide page shifts every position down by 0.1.
        float normalizedposition = position - (float) ((ViewPager) page.getParent()).getPaddingRight() / page.getWidth();
        if (normalizedposition <= -1 || normalizedposition >= 1) {
            page.setAlpha(0);
            page.setTranslationX(0);
        } else if (normalizedposition < 0.0001f && normalizedposition > -0.0001f) {

            // Reset the page when it sits at the center position
            page.setAlpha(1);
            page.setTranslationX(0);
        } else if (normalizedposition <= 0 || normalizedposition <= 1) {
            float invertedmargin = -(float) ((ViewPager) page.getParent()).getPageMargin() / page.getWidth();

            // With no page margin the divisor is 1, so position -0.25 gives alpha 0.75 and a
            // translation of 0.25 times the page width over 1.5. A margin widens the divisor to 1
            // plus margin over width.
            float alpha = normalizedposition / (1 - invertedmargin);
            if (alpha <= 0) {
                alpha = alpha + 1;
            } else {
                alpha = 1 - alpha;
            }

            page.setAlpha(alpha);
            page.setTranslationX(-normalizedposition * (page.getWidth() / 1.5f));

        }

    }

}
