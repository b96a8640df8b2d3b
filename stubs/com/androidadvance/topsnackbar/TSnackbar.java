// Stand-in for the TSnackbar library (not served): a bar of text shown at the top of a container for a while.
package com.androidadvance.topsnackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    private final ViewGroup parent;
    private final TextView view;
    private final int duration;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
    }

    /** view: the container to show in, or a view inside it. */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        // Takes the view or its direct parent, where TSnackbar searches up for a suitable
        // container.
        ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
        return new TSnackbar(parent, text, duration);
    }

    /**
     * Ignored here, as this stub has no action button; TSnackbar colors its action text.
     */
    public TSnackbar setActionTextColor(int color) {
        return this;
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (duration != LENGTH_INDEFINITE) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(view);
                }
            }, duration == LENGTH_LONG ? 2750 : 1500);
        }
    }
}
