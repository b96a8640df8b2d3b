/*
 * Draws a circular progress ring. A full circle is drawn in the base colour, and an arc in the
 * progress colour is laid over it, starting at the top and sweeping clockwise. In the two-argument
 * constructor, colours and stroke widths come from XML attributes, and init() copies them into the
 * paints. onSizeChanged sets the radius and mBounds, which onDraw reads, so drawing relies on
 * sizing having happened first.
 */
package com.example.administrator.baikangxing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.administrator.baikangxing.R;

public class CustomView extends View {
    private int mBorderWidth = 2;//边框宽度
    private Paint mPaint;  // 建立画笔
    private RectF mBounds; // 建立一个空的矩形
    /*可配置项*/
    private int progressColor = Color.RED;//进度条颜色
    private int baseColor = Color.GREEN;
    private int baseWidth = 18;
    private int progressWidth = 23;
    private float width;//重整后的宽、高
    private float height;
    /**
     * A quarter of the smaller view side; for a 400 by 300 view the height wins and this is 75.
     */
    private float radius;
    private float smallLength;//中心点刻度线标长度
    private float largeLength;//中心点刻度线长

    private Paint basePaint;
    private Paint progressPaint;
    private int progress = 0;

    public CustomView(Context context) {
        super(context);
        init();
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes must be read before init(), because init() copies progressColor,
        // baseColor and both widths into the paints. Reversing the order would leave the defaults
        // in place. The widths arrive already converted to pixels.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomView, 0, 0);
        //获取xml中声明的属性值
        try {
            progressColor = typedArray.getColor(R.styleable.CustomView_progressColor, Color.RED);
            baseColor = typedArray.getColor(R.styleable.CustomView_baseColor, Color.GREEN);
            baseWidth = typedArray.getDimensionPixelSize(R.styleable.CustomView_baseWidth, 18);
            progressWidth = typedArray.getDimensionPixelSize(R.styleable.CustomView_progressWidth, 23);
        } finally {
            // We're done reading the attrs -> recycle the object.
            typedArray.recycle();
        }
        init();//Paint对象的初始化
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attributes read, the default colors and widths are used.
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 创建画笔
        mPaint.setStyle(Paint.Style.STROKE);    // 设置画笔风格为空心
        mPaint.setStrokeWidth(mBorderWidth);     // 设置空心的外框的宽度
        mPaint.setColor(baseColor);       // 设置默认画笔的颜色
        /*底圆与进度圆弧的画笔*/
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setStrokeWidth(baseWidth);
        basePaint.setColor(baseColor);
        basePaint.setAntiAlias(true);//是否抗锯齿
        basePaint.setDither(true);//防抖动
        basePaint.setStrokeJoin(Paint.Join.ROUND);//结合处为圆角

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);//是否抗锯齿
        progressPaint.setStrokeJoin(Paint.Join.ROUND);//结合处为圆角
        progressPaint.setDither(true);//防抖动

    }

    /*初始化rect边界*/
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBounds = new RectF(0, 0, w, h);
        width = mBounds.right - mBounds.left;
        height = mBounds.bottom - mBounds.top;
        if (width < height) {
            radius = width / 4;
        } else {
            radius = height / 4;
        }
        smallLength = 10;
        largeLength = 20;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0x00FFFFFF);//绘制背景色
        // Square of side 2*radius centred on the view; in the 400 by 300 example it runs from
        // (125,75) to (275,225).
        float left = mBounds.centerX() - radius;
        float top = mBounds.centerY() - radius;
        float right = mBounds.centerX() + radius;
        float bottom = mBounds.centerY() + radius;
        Log.e("lym", "my size===" + left + ":" + top + ":" + right + ":" + bottom);
        /***************************进度圆弧****************************/
        progressPaint.setStrokeCap(Paint.Cap.BUTT);//设置线帽为平头
        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), radius, basePaint);
        // Start angle 270 is the top of the circle, and the sweep runs clockwise by progress
        // degrees, so 90 fills the top-right quarter and 360 the whole ring.
        canvas.drawArc(rectF, 270, progress, false, progressPaint);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);//设置线帽为圆头
        /*画圆头部份*/
        if (progress > 20) {
            canvas.drawArc(rectF, 280, progress-10, false, progressPaint);
        }
    }

    /**
     * The value is not clamped; it goes straight into drawArc as the sweep, and invalidate()
     * schedules onDraw.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
