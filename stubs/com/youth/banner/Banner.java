// Stand-in for the Banner library 1.x (com.youth.banner, not served in this form): a carousel of pictures loaded from their
// addresses with Glide, turning every few seconds while shown, with an "n/total" indicator unless the style is 0; a tap reports
// the page shown, numbered from 1.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final long DELAY = 3000;
    private final ImageView image;
    private final TextView indicator;
    private final List<String> images = new ArrayList<String>();
    private int current;
    private int style = 1;
    private OnBannerClickListener listener;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % images.size());
            postDelayed(this, DELAY);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setBackgroundColor(0x80000000);
        indicator.setPadding(12, 4, 12, 4);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !images.isEmpty()) listener.OnBannerClick(current + 1);
            }
        });
    }

    /** 0: no indicator; any other style shows "n/total". */
    public void setBannerStyle(int style) {
        this.style = style;
        show(current);
    }

    /** Shows these pictures from the first, replacing the ones before. */
    public void setImages(List<?> images) {
        this.images.clear();
        for (Object image : images) this.images.add(String.valueOf(image));
        removeCallbacks(turn);
        show(0);
        if (this.images.size() > 1) postDelayed(turn, DELAY);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    private void show(int index) {
        current = index;
        indicator.setVisibility(style == 0 || images.isEmpty() ? GONE : VISIBLE);
        if (images.isEmpty()) return;
        indicator.setText((index + 1) + "/" + images.size());
        Glide.with(getContext().getApplicationContext()).load(images.get(index)).into(image);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
