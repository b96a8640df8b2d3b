/*
 * Draws sleep as a row of coloured bars, one per SleepBean, placed left to right in list order.
 * Each bar is its time multiplied by the pixels per hour, which is the view width divided by
 * totalTime, and consecutive bars are 2 pixels apart. The type picks the colour and the top edge,
 * and every bar reaches down to selfHeight. setResources supplies the list and total and triggers
 * a redraw; until then nothing is drawn.
 */
package com.example.administrator.baikangxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.administrator.baikangxing.bean.SleepBean;
import com.example.administrator.baikangxing.utils.ScreenUtils;

import java.util.List;

public class SleepTimeView extends View {
    private RectF mBounds;
    private Paint clearPaint,lightPaint,deepPaint;
    private int clearColor = 0xFFFF8500;//清醒的颜色
    private int lightColor = 0xFF8AEA86;//浅睡的颜色
    private int deepColor = 0xFF086D03;//深睡的颜色
    private int strokeWidth = 2;//描边的宽度

    private float width;//重整后的宽、高
    private float height;

    private float perHourWidth;//每小时的宽度
    /**
     * Hours that the full width stands for; replaced by setResources.
     */
    private float totalTime = 7;//睡眠总时间
    private List<SleepBean> sleepBeanList;//各时段的睡眠时间类型
    private float selfHeight;//view的高度

    public SleepTimeView(Context context) {
        super(context);
        init();

        selfHeight = ScreenUtils.dip2px(context,120);
    }

    public SleepTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        selfHeight = ScreenUtils.dip2px(context,120);
    }

    public SleepTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        selfHeight = ScreenUtils.dip2px(context,120);
    }
    private void init() {
        /*各睡眠类型的画笔*/
        clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clearPaint.setStrokeWidth(strokeWidth);
        clearPaint.setColor(clearColor);
        clearPaint.setAntiAlias(true);//是否抗锯齿
        clearPaint.setDither(true);//防抖动

        lightPaint = new Paint();
        lightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        lightPaint.setStrokeWidth(strokeWidth);
        lightPaint.setColor(lightColor);
        lightPaint.setAntiAlias(true);//是否抗锯齿
        lightPaint.setDither(true);//防抖动

        deepPaint = new Paint();
        deepPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        deepPaint.setStrokeWidth(strokeWidth);
        deepPaint.setColor(deepColor);
        deepPaint.setAntiAlias(true);//是否抗锯齿
        deepPaint.setDither(true);//防抖动
    }

    /*初始化rect边界*/
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width comes out as getRight()-getLeft(), the view's own width. Height is fixed at 200
        // whatever h is.
        mBounds = new RectF(getLeft(), 0, getRight(), 200);
        width = mBounds.right - mBounds.left;
        height = mBounds.bottom - mBounds.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(0x00FFFFFF);//绘制背景色
        // For width 700 and totalTime 7 this gives 100 pixels per hour, so a 1.5-hour segment is
        // 150 wide. A totalTime of 0 gives an infinite float rather than an exception.
        perHourWidth = width / totalTime;//宽度/睡眠总时间=每小时的宽度
        int size = sleepBeanList == null ? 0 : sleepBeanList.size();//根据结构体的大小，循环绘制每一段的时间
        Log.e("lym","w:"+width+"perW:"+perHourWidth+"size:"+size+"height:"+height);
        float startX = 0;
        for(int i = 0;i<size;i++){
            int sleepType = sleepBeanList.get(i).getSleepType();//获取结构体的睡眠数据
            float sleepTime = sleepBeanList.get(i).getSleepTime();//获取结构体的睡眠时间
            float showWidth = sleepTime*perHourWidth;//睡眠时间*每小时的宽度
            // Types 0 and 1 use the awake and light-sleep colours with tops at y=50. Any other
            // type gets the deep colour from y=0, so those bars stand 50 pixels taller.
            if(sleepType == 0){
                RectF rectF = new RectF(startX, 50, startX + showWidth, selfHeight);
                startX += showWidth+2;//下一轮起始的x
                canvas.drawRect(rectF, clearPaint);
            }else if(sleepType == 1){
                RectF rectF = new RectF(startX, 50, startX + showWidth, selfHeight);
                startX += showWidth+2;//下一轮起始的x
                canvas.drawRect(rectF, lightPaint);
            }else{
                RectF rectF = new RectF(startX, 0, startX + showWidth, selfHeight);
                startX += showWidth+2;//下一轮起始的x
                canvas.drawRect(rectF, deepPaint);
            }
            Log.e("lym","type:"+sleepType+"sleepTime:"+sleepTime+"showWidth:"+showWidth);
        }
    }

    /**
     * Keeps the given list itself, so later changes to it show on the next redraw.
     */
    public void setResources(List<SleepBean> list,float totalTime){
        this.sleepBeanList = list;
        this.totalTime = totalTime;
        invalidate();
    }
}
