/*
 * Keeps xInit, the x of the first column, which layoutAxes resets and dragging moves within
 * limits; drawing, hit-testing and both series all place column i at xInit plus i intervals, and
 * heights scale to the last y tick. setValue relayouts and clears the selection, while setValue2
 * only swaps the second series and keeps scroll and selection.
 */
package com.example.administrator.baikangxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A line chart of two series over the same x labels (blood pressure: low from setValue, high from
 * setValue2). Each label is "first row T second row"; points at 0 are left out of the lines. The
 * chart scrolls sideways when the points don't fit, starting at the newest; tapping a label's
 * column selects it and tells the OnOKClickListener its index.
 */
public class ChartView extends View {
    private final Paint xyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> xValue = new ArrayList<>();
    private List<Integer> yValue = new ArrayList<>();
    /**
     * Series values keyed by x label, so a label with no entry is left out of that series.
     */
    private Map<String, Integer> value = new HashMap<>();
    private Map<String, Integer> value2 = new HashMap<>();
    private final int interval = dpToPx(50);
    private final int lineColor = 0xFF02BBB7, lineColor2 = 0xFFFB8C00;
    private int xOri, yOri;
    /**
     * startX is the last touch x during a drag and downX where the press began.
     */
    private float xInit, minXInit, maxXInit, startX, downX;
    private int selectIndex = -1;
    private OnOKClickListener mClickListener;

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        xyPaint.setColor(0xFFE2E2E2);
        xyPaint.setStrokeWidth(dpToPx(1));
        textPaint.setColor(0xFF7E7E7E);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        linePaint.setStrokeWidth(dpToPx(2));
    }

    public void setOnClickListener(OnOKClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /** The first series, its x labels and the y axis ticks (the last is the top of the chart). */
    public void setValue(Map<String, Integer> value, List<String> xValue, List<Integer> yValue) {
        this.value = value;
        this.xValue = xValue;
        this.yValue = yValue;
        selectIndex = -1;
        layoutAxes();
        invalidate();
    }

    /** The second series, over the same labels and ticks as the first. */
    public void setValue2(Map<String, Integer> value2, List<String> xValue, List<Integer> yValue) {
        this.value2 = value2;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutAxes();
    }

    private void layoutAxes() {
        xOri = (int) textPaint.measureText("000") + dpToPx(6);
        yOri = getHeight() - (int) (textPaint.getTextSize() * 2) - dpToPx(12);
        // Farthest right start: the first column half an interval right of the axis.
        maxXInit = xOri + interval / 2f;
        // Farthest left start puts the last column half an interval from the right edge; min stops
        // short lists scrolling. Width 1080, interval 150, 10 labels: min(175, 1080-75-1350) =
        // -345, last column at 1005.
        minXInit = Math.min(maxXInit, getWidth() - interval / 2f - interval * (xValue.size() - 1));
        xInit = minXInit;
    }

    private float yOf(int v) {
        int top = yValue.isEmpty() ? 0 : yValue.get(yValue.size() - 1);
        // The top tick lands at 10% of yOri from the top; yOri 900, top 200 puts 120 at 900-486 =
        // 414. A zero or missing top keeps everything on the axis.
        return top == 0 ? yOri : yOri - 0.9f * yOri * v / top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(xOri, yOri, getWidth(), yOri, xyPaint);
        canvas.drawLine(xOri, 0, xOri, yOri, xyPaint);
        for (Integer y : yValue) {
            canvas.drawText(String.valueOf(y), dpToPx(2), yOf(y), textPaint);
        }
        canvas.save();
        // Clips to the plot so scrolled columns and lines don't cover the y labels; restore undoes
        // it.
        canvas.clipRect(xOri, 0, getWidth(), getHeight());
        for (int i = 0; i < xValue.size(); i++) {
            float x = xInit + interval * i;
            String[] rows = xValue.get(i).split("T");
            textPaint.setColor(i == selectIndex ? lineColor : 0xFF7E7E7E);
            for (int r = 0; r < rows.length; r++) {
                // Rows stack below the axis, one text height plus 4 dp apart, each centred on its
                // column.
                canvas.drawText(rows[r], x - textPaint.measureText(rows[r]) / 2, yOri + (r + 1) * (textPaint.getTextSize() + dpToPx(4)), textPaint);
            }
        }
        // Back to grey so the next frame's y labels, drawn first, aren't in the selection colour.
        textPaint.setColor(0xFF7E7E7E);
        drawLine(canvas, value, lineColor);
        drawLine(canvas, value2, lineColor2);
        canvas.restore();
    }

    private void drawLine(Canvas canvas, Map<String, Integer> series, int color) {
        Path path = new Path();
        boolean started = false;
        linePaint.setColor(color);
        for (int i = 0; i < xValue.size(); i++) {
            Integer v = series.get(xValue.get(i));
            if (v == null || v == 0) {
                continue;
            }
            float x = xInit + interval * i;
            // Only the first drawn point moves the pen, so skipped values join their neighbours
            // rather than break the line.
            if (started) {
                path.lineTo(x, yOf(v));
            } else {
                path.moveTo(x, yOf(v));
                started = true;
            }
            // One paint serves both: FILL for dots, then STROKE below for the path.
            linePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, yOf(v), dpToPx(i == selectIndex ? 5 : 3), linePaint);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                startX = downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves by the step since the last event, clamped to [minXInit, maxXInit].
                xInit = Math.max(minXInit, Math.min(maxXInit, xInit + event.getX() - startX));
                startX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Less than 8 dp from the press counts as a tap.
                if (Math.abs(event.getX() - downX) < dpToPx(8)) {
                    click(event.getX());
                }
                break;
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    private void click(float x) {
        for (int i = 0; i < xValue.size(); i++) {
            float center = xInit + interval * i;
            // Each column owns [centre - interval/2, centre + interval/2); with xInit 175 and
            // interval 150, x 400 falls in column 2. Tapping the selected column does nothing.
            if (x >= center - interval / 2f && x < center + interval / 2f && i != selectIndex) {
                selectIndex = i;
                invalidate();
                if (mClickListener != null) {
                    mClickListener.onOKClick(i);
                }
                return;
            }
        }
    }

    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnOKClickListener {
        void onOKClick(int position);
    }
}
