/*
 * Three painters each keep their own oval, which onSizeChanged recomputes from the view's size
 * before drawing; onDraw paints the dashed outer circle, then the inner circle, then the arc on
 * top. One CirclePainter class serves both circle roles, and the arc painter reuses its oval and
 * paint.
 */
package com.example.administrator.baikangxing.view.dashedprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.example.administrator.baikangxing.view.dashedprogress.painter.ExternalCirclePainter;
import com.example.administrator.baikangxing.view.dashedprogress.painter.InternalCirclePainter;
import com.example.administrator.baikangxing.view.dashedprogress.painter.ProgressPainter;

/**
 * The dashed ring around a measure page's reading: a dashed outer circle, a thin inner circle and
 * a progress arc between min and max, each drawn by its painter.
 */
public class DashedCircularProgress extends View {
    /**
     * White, at 95% of the smaller half side, dashed.
     */
    private final ExternalCirclePainter externalCirclePainter = new CirclePainter(0xFFFFFFFF, 0.95f, true);
    private final InternalCirclePainter internalCirclePainter = new CirclePainter(0x80FFFFFF, 0.8f, false);
    private final ArcPainter progressPainter = new ArcPainter(0xFFFFFFFF, 0.95f);

    public DashedCircularProgress(Context context) {
        this(context, null);
    }

    public DashedCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ovals depend on size only, so they are sized here, not on each draw.
        externalCirclePainter.onSizeChanged(w, h);
        internalCirclePainter.onSizeChanged(w, h);
        progressPainter.onSizeChanged(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        externalCirclePainter.draw(canvas);
        internalCirclePainter.draw(canvas);
        // Drawn last so the arc lies over the circles.
        progressPainter.draw(canvas);
    }

    /** A circle centred in the view, its radius a share of the smaller half side. */
    private static class CirclePainter implements ExternalCirclePainter, InternalCirclePainter {
        /**
         * Not private, so ArcPainter draws with the same paint and oval.
         */
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF oval = new RectF();
        private final float share;

        CirclePainter(int color, float share, boolean dashed) {
            this.share = share;
            paint.setStyle(Paint.Style.STROKE);
            // Stroke widths and dash lengths are in pixels.
            paint.setStrokeWidth(4);
            paint.setColor(color);
            if (dashed) {
                // 6 pixels drawn, 10 skipped, from phase 0.
                paint.setPathEffect(new DashPathEffect(new float[]{6, 10}, 0));
            }
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawOval(oval, paint);
        }

        @Override
        public void onSizeChanged(int w, int h) {
            // A 400 × 300 view with share 0.95 gives radius 150 × 0.95 = 142.5, centred at (200,
            // 150).
            float radius = Math.min(w, h) / 2f * share;
            oval.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
        }

        /**
         * Reads and changes the colour of this painter's own paint only.
         */
        @Override
        public int getColor() {
            return paint.getColor();
        }

        @Override
        public void setColor(int color) {
            paint.setColor(color);
        }
    }

    /** The arc from 12 o'clock, as far round as value lies between min and max. */
    private static class ArcPainter extends CirclePainter implements ProgressPainter {
        private float min = 0, max = 100, value = 0;

        ArcPainter(int color, float share) {
            super(color, share, false);
            // Overrides the 4 set by the super constructor.
            paint.setStrokeWidth(8);
        }

        @Override
        public void draw(Canvas canvas) {
            // Sweeps clockwise from 12 o'clock; min 0, max 100, value 50 gives 180 degrees.
            canvas.drawArc(oval, -90, 360 * (value - min) / (max - min), false, paint);
        }

        @Override
        public void setMin(float min) {
            this.min = min;
        }

        @Override
        public void setMax(float max) {
            this.max = max;
        }

        @Override
        public void setValue(float value) {
            // Only stores the value; it shows on the next draw of the view.
            this.value = value;
        }
    }
}
