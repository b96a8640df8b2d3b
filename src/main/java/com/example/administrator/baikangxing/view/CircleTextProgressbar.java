/*
 * Runs a 100-step countdown on the main thread: start posts the step runnable, each run advances
 * progress by one, redraws and reports, then reposts itself until 100, and the ring under the text
 * shows progress as an arc.
 */
package com.example.administrator.baikangxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A round text view that counts a measurement down: after start() its ring fills from 0 to 100
 * over the time set with setTimeMillis, and the listener hears each step, 100 at the end.
 */
public class CircleTextProgressbar extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int inCircleColor = Color.TRANSPARENT;
    private int progressColor = 0xFF43A047;
    /**
     * Ring stroke width in pixels.
     */
    private int lineWidth = 8;
    private long timeMillis = 60000;
    private int progress = 0;
    /**
     * Passed back with each step so one listener can tell several bars apart.
     */
    private int what;
    private OnCountdownProgressListener listener;

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInCircleColor(int inCircleColor) {
        this.inCircleColor = inCircleColor;
        invalidate();
    }

    /** The length of the countdown in milliseconds. */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /** Hears each progress step (0–100) with the given id. */
    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        this.what = what;
        this.listener = listener;
    }

    /** Starts the countdown again from 0. */
    public void start() {
        // Drops a pending step, so restarting doesn't run two chains at once.
        handler.removeCallbacks(step);
        progress = 0;
        invalidate();
        // Each step waits one hundredth of timeMillis: 60000 gives 600 ms.
        handler.postDelayed(step, timeMillis / 100);
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            progress++;
            invalidate();
            if (listener != null) {
                // The listener gets 1 through 100, one call per step; start's 0 isn't reported.
                listener.onProgress(what, progress);
            }
            if (progress < 100) {
                // timeMillis is read on every post, so a change takes effect from the next step.
                handler.postDelayed(this, timeMillis / 100);
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        // Shrinking by the stroke width keeps the ring inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - lineWidth;
        bounds.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inCircleColor);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
        paint.setColor(progressColor);
        // Starts at 12 o'clock and sweeps clockwise: 25 gives 90 degrees.
        canvas.drawArc(bounds, -90, 360 * progress / 100f, false, paint);
        // Drawn last so the text sits on top of the ring.
        super.onDraw(canvas);
    }

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }
}
