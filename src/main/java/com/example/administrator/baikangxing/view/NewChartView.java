/*
 * Draws a horizontally scrollable heart-rate chart. It has one column per label in xValue, a
 * yellow polyline through the nonzero readings in value, gray low-to-high bars from heart_list,
 * fixed reference lines at 60 and 100, and a two-line label under each column that can be tapped
 * to select it. The four-argument setValue stores the data and forces a layout pass, and onLayout
 * then derives the column spacing, the origin and the scroll bounds. onDraw paints the axis and
 * labels, then the line and points, and on the first draw after new data it jumps to the right
 * end. Touch moves xInit, the shared x of the first column, within [minXInit, maxXInit]; on
 * release a ValueAnimator continues the motion, and isScrolling turns off gesture handling while
 * it runs.
 */
package com.example.administrator.baikangxing.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.HeartPointBean;
import com.example.administrator.baikangxing.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends View directly and handles its own drag, fling and tap gestures instead of relying on a
 * scrolling parent.
 */
public class NewChartView extends View{
    /**
     * yOri is the pixel row of the x axis and the zero of the value scale; xOri is the left edge
     * of the plot, just right of a margin sized for the widest yValue text.
     */
    private int xOri,yOri;
    private int height, width;
    private Paint xyPaint,xyTextPaint,new_xyTextPaint,text_xyTextPaint,linePaint,mxyTextPaint;
    private Paint heart_linePaint;//画心率线
    /**
     * Pixel x of the last column when xInit equals xOri+20; set by drawXY every frame and read by
     * moveViewToX.
     */
    private int count_length;
    private Paint time_text_xyTextPaint;//画星期
    private Paint bg_paint;//画背景
    private Paint foot_paint;//下方时间背景
    private Paint foot_item_paint;//下方时间每日点击事件
    private Rect xValueRect;
    /**
     * Pixel spacing between neighbouring columns; also the width of the selection box and of each
     * label's tap zone.
     */
    private int interval;
    private float xInit,xLength,maxXInit,minXInit;//原点,横坐标总长度,界面所能容下的x的最大值和最小值,超过则画不显示
    private int drawCount;
    private boolean isScroll = false;
    /**
     * Column labels in drawing order; each must contain a 'T' followed by text, the part before it
     * being the upper line and the part after it the lower line.
     */
    private List<String> xValue = new ArrayList<>();
    /**
     * For plotting only the last entry is read, as the value mapped to 10% below the top of the
     * plot, so it should be the largest and nonzero; every entry's text width sizes the left
     * margin.
     */
    private List<Integer> yValue = new ArrayList<>();
    /**
     * Reading per label, looked up by each xValue entry; a reading of 0 is left out of the line
     * and the points.
     */
    private Map<String,Integer> value = new HashMap<>();
    /**
     * 1-based index of the selected column, so column i is selected when selectIndex equals i+1; 0
     * selects none.
     */
    private int selectIndex = 1;
    /**
     * Low/high pair per column, matched to xValue by list position; entries whose high value is 0
     * are not drawn.
     */
    private List<HeartPointBean> heart_list=new ArrayList<>();
    private ChartView.OnOKClickListener mClickListener;

    /**
     * Overloads View.setOnClickListener by parameter type, so the standard click listener is
     * untouched; this sets the listener that clickAction notifies after a label tap.
     */
    public void setOnClickListener(ChartView.OnOKClickListener clickListener) {
        this.mClickListener = clickListener;

    }


    //点击事件的接口
    public interface OnOKClickListener {
        public void onOKClick(int position);
    }



    private int xylinecolor = 0xffe2e2e2;
    private int xylinewidth = dpToPx(2);
    private int xytextcolor = 0xff7e7e7e;
    private int foot_item_bgcolor=Color.argb(255, 43, 238, 235);
    private int heart_line_bgcolor=Color.argb(255, 109, 110, 110);


    private int xytextsize = spToPx(12);
    private int linecolor = 0xff02bbb7;
    private int bgcolor = 0xffffffff;
    private int foot_bgcolor = 0x13092807;

    /**
     * Scratch coordinates written by drawBrokenLine; drawBrokenPoint and clickAction use locals of
     * the same names instead.
     */
    private float x,y;
    private float startX;//按下时x的坐标
    /**
     * Set true by the fling animator's start callback and false on its end or cancel.
     */
    private boolean isScrolling = false;//是否正在滑动




    private VelocityTracker velocityTracker;//计算速度的帮助类



    public NewChartView(Context context) {
        this(context, null);
    }

    public NewChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs before initPaint so the paints pick up colors and sizes read from XML attributes.
     */
    public NewChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        xyPaint = new Paint();
        xyPaint.setAntiAlias(true);//抗锯齿
        xyPaint.setStrokeWidth(xylinewidth);//设置画笔宽度
        xyPaint.setStrokeCap(Paint.Cap.ROUND);
        xyPaint.setColor(xylinecolor);/*设置颜色*/

        bg_paint=new Paint();
        bg_paint.setColor(bgcolor);
        bg_paint.setStyle(Paint.Style.FILL);
        bg_paint.setAntiAlias(true);//抗锯齿
        bg_paint.setStrokeCap(Paint.Cap.ROUND);


        foot_paint=new Paint();
        foot_paint.setColor(foot_bgcolor);
        foot_paint.setStyle(Paint.Style.FILL);
        foot_paint.setAntiAlias(true);//抗锯齿
        foot_paint.setStrokeCap(Paint.Cap.ROUND);

        foot_item_paint=new Paint();
        foot_item_paint.setColor(foot_item_bgcolor);
        foot_item_paint.setStyle(Paint.Style.FILL);
        foot_item_paint.setAntiAlias(true);//抗锯齿
        foot_item_paint.setStrokeCap(Paint.Cap.ROUND);

        xyTextPaint = new Paint();
        xyTextPaint.setAntiAlias(true);
        xyTextPaint.setTextSize(xytextsize);
        xyTextPaint.setStrokeCap(Paint.Cap.ROUND);
        xyTextPaint.setColor(linecolor);
        xyTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        text_xyTextPaint = new Paint();
        text_xyTextPaint.setAntiAlias(true);
        text_xyTextPaint.setTextSize(spToPx(12));
        text_xyTextPaint.setStrokeCap(Paint.Cap.ROUND);
        text_xyTextPaint.setColor(linecolor);
        text_xyTextPaint.setStyle(Paint.Style.STROKE);

        time_text_xyTextPaint = new Paint();
        time_text_xyTextPaint.setAntiAlias(true);
        time_text_xyTextPaint.setTextSize(spToPx(14));
        time_text_xyTextPaint.setStrokeCap(Paint.Cap.ROUND);
        time_text_xyTextPaint.setColor(linecolor);
        time_text_xyTextPaint.setStyle(Paint.Style.STROKE);

        heart_linePaint=new Paint();
        heart_linePaint.setAntiAlias(true);
        heart_linePaint.setStrokeWidth(dpToPx(1));
        heart_linePaint.setStrokeCap(Paint.Cap.ROUND);
        heart_linePaint.setColor(Color.GRAY);
        heart_linePaint.setStyle(Paint.Style.STROKE);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(xylinewidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(linecolor);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only attributes present in XML are visited; each absent one keeps its field initializer,
        // and interval stays 0 unless set here or in onLayout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.chartView, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.chartView_bgcolor:
                    bgcolor = a.getColor(attr, bgcolor);
                    break;
                case R.styleable.chartView_interval:
                    // Dimensions are truncated to whole pixels; the fallback is the current field
                    // value, which is already in pixels.
                    interval = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, interval, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.chartView_isScroll:
                    isScroll = a.getBoolean(attr, isScroll);
                    break;
                case R.styleable.chartView_linecolor:
                    linecolor = a.getColor(attr, linecolor);
                    break;
                case R.styleable.chartView_xylinecolor:
                    xylinecolor = a.getColor(attr, xylinecolor);
                    break;
                case R.styleable.chartView_xylinewidth:
                    xylinewidth = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, xylinewidth, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.chartView_xytextcolor:
                    xytextcolor = a.getColor(attr, xytextcolor);
                    break;
                case R.styleable.chartView_xytextsize:
                    xytextsize = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, xytextsize, getResources().getDisplayMetrics()));
                    break;

            }
        }
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Spacing depends on the entry count of value: more than 8 gives 50dp, fewer than 5 gives
        // 70dp, and 5 to 8 keeps whatever interval already held.
        if(value.size()>8){
            interval = dpToPx(50);
        }else if(value.size()<5){
            interval = dpToPx(70);
        }
        width = getWidth();
        height = getHeight();
        // The left margin fits the widest of "000" and every yValue entry as text, so values up to
        // three digits never widen it.
        float textYWidth = getTextBounds("000", xyTextPaint).width();
        for (int i = 0; i < yValue.size(); i++) {
            float temp = getTextBounds(yValue.get(i)+"", xyTextPaint).width();
            if (temp > textYWidth) {
                textYWidth = temp;
            }
        }
        int xoffset = dpToPx(2);
        int dp3 = dpToPx(3);
        xOri = (int) (xoffset + textYWidth + xoffset + xylinewidth);
        // Label height is doubled because each label draws on two lines; xValueRect ends up as the
        // widest measured bounds, and its height is reused by drawXY and clickAction.
        xValueRect = getTextBounds("星期天",xyTextPaint);
        float textXHeight = xValueRect.height() * 2;
        for (int i = 0; i < xValue.size(); i++) {
            Rect rect = getTextBounds(xValue.get(i)+"", xyTextPaint);
            if (rect.height() > textXHeight) {
                textXHeight = rect.height();
            }
            if (rect.width() > xValueRect.width()) {
                xValueRect = rect;
            }

        }
        // Reserves, under the axis, the two label lines plus 2dp, 3dp, the line width and 20dp.
        // Example at density 2: height 600 and textXHeight 40 give 600-4-40-6-4-40 = 506.
        yOri = (int) (height - xoffset - textXHeight - dp3 - xylinewidth-dpToPx(20));
        LogUtil.e("我想要的数据：height:"+height+"textXHeight:"+textXHeight);
        // Each layout pass resets the scroll so the first column sits 20px right of the margin;
        // this is also maxXInit, the furthest the chart can be dragged right.
        xInit = xOri+20;
        // minXInit leaves the last column 10% of the plot width short of the right edge. Example:
        // width 1000, xOri 60, interval 150 and 10 labels give 1000 - 94 - 1350 = -444.
        minXInit = width - (width - xOri) * 0.1f - interval * (xValue.size() - 1);
        maxXInit = xInit;
        super.onLayout(changed, left, top, right, bottom);
    }




    @Override
    protected void onDraw(Canvas canvas) {
        // Axis, background and labels go down first, so the layer holding the line and points is
        // composited over them.
        drawXY(canvas);
        drawBrokenLineAndPoint(canvas);
        // drawCount counts draws since the last setValue call. moveViewToX acts only on the first
        // draw.
        drawCount++;
        Log.e("this is log","走了ondraw方法："+drawCount);
        moveViewToX();
    }

    private void drawBrokenLineAndPoint(Canvas canvas) {
        if (xValue.size() > 0) {
            // An offscreen layer lets the CLEAR rectangle below erase only what was drawn into it,
            // leaving the axis and labels underneath intact.
            int layerCount=canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);//创建一个层
            drawBrokenLine(canvas);//画折线图
            drawBrokenPoint(canvas);//画点
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(bgcolor);
            // Erases the strip left of xOri so line and points scrolled past the origin vanish
            // instead of covering the margin; linePaint keeps FILL style and bgcolor until
            // drawBrokenLine resets them.
            linePaint.setXfermode((new PorterDuffXfermode(PorterDuff.Mode.CLEAR)));
            RectF oval=new RectF(0,0,xOri,height);
            canvas.drawRect(oval,linePaint);
            linePaint.setXfermode(null);
            canvas.restoreToCount(layerCount);
        }
    }
    //画线段上的点
    private void drawBrokenPoint(Canvas canvas) {
        float x;
        float y;
        float Blue_point_radius=dpToPx(7);
        float white_point_radius = dpToPx(2);
        float Red_Big_point_radius= dpToPx(4);
        float heart_radius=dpToPx(1);//线段上面的点的半径
        for (int i = 0; i < xValue.size(); i++) {
            // Zero readings get no marker.
            if (value.get(xValue.get(i)) != 0) {
                x = xInit + interval*i;
                // Maps a reading to a pixel row: 0 lands on the axis and the last yValue at 10% of
                // yOri from the top. Example: yOri 500, top value 200 and reading 100 give 500 -
                // 0.9*500*100/200 = 275.
                y = yOri - (0.9f * yOri * value.get(xValue.get(i))) / yValue.get(yValue.size()-1);
                //如果点击了哪个坐标那么就画个大点点
                if (i == selectIndex-1) {
                    // The selected point gets a 7dp pale halo and a 4dp inner disc, drawn before
                    // the normal marker so the marker stays on top.
                    linePaint.setStyle(Paint.Style.FILL);
                    linePaint.setColor(0xffd0f3f2);
                    canvas.drawCircle(x, y, Blue_point_radius, linePaint);

                    linePaint.setColor(0xff81dddb);
                    canvas.drawCircle(x, y, Red_Big_point_radius, linePaint);

                }
                // Every nonzero point then gets a 2dp white disc outlined in linecolor.
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, white_point_radius, linePaint);

                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setColor(linecolor);
                canvas.drawCircle(x, y, white_point_radius, linePaint);
            }

        }
        // Heart markers are placed by list position, not by label, so heart_list entry i shares
        // column i's x.
        for (int i = 0; i < heart_list.size(); i++) {

            x = xInit + interval * i;
            if(heart_list.get(i).getHigh_heart()!=0){
                float low_y=yOri - (0.9f * yOri * heart_list.get(i).getLow_heart()) / yValue.get(yValue.size()-1);
                float high_y=yOri - (0.9f * yOri * heart_list.get(i).getHigh_heart()) / yValue.get(yValue.size()-1);
                heart_linePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, low_y, heart_radius, heart_linePaint);

                heart_linePaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(x, low_y, heart_radius, heart_linePaint);


                heart_linePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, high_y, heart_radius, heart_linePaint);

                heart_linePaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(x, high_y, heart_radius, heart_linePaint);
            }




        }
    }
    //开始画折线
    private void drawBrokenLine(Canvas canvas) {

        // These settings persist on the shared paints, so from the first frame on the stroke width
        // of linePaint is 1.5px instead of xylinewidth.
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(1.5f);
        text_xyTextPaint.setColor(Color.WHITE);
        text_xyTextPaint.setTextSize(spToPx(12));

        //画不正常心率的界限
        canvas.drawLine(0,yOri - (0.9f * yOri * 100) / yValue.get(yValue.size()-1),
                width-70,yOri - (0.9f * yOri * 100) / yValue.get(yValue.size()-1),linePaint);
        canvas.drawText("100",width-60,yOri - (0.9f * yOri * 100) / yValue.get(yValue.size()-1)+7,text_xyTextPaint);


        canvas.drawLine(0,yOri - (0.9f * yOri * 60) / yValue.get(yValue.size()-1),
                width-70,yOri - (0.9f * yOri * 60) / yValue.get(yValue.size()-1),linePaint);
        canvas.drawText("60",width-60,yOri - (0.9f * yOri * 60) / yValue.get(yValue.size()-1)+7,text_xyTextPaint);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xffffff00);
        Path linePath = new Path();
        // The first nonzero reading starts the path; if all readings are 0 the path stays empty
        // and nothing is drawn.
        for (int i = 0; i < xValue.size(); i++) {
            if (value.get(xValue.get(i)) != 0) {
                x = xInit + interval*i;
                y = yOri - (0.9f * yOri * value.get(xValue.get(i))) / yValue.get(yValue.size()-1);
                linePath.moveTo(x, y);
                break;
            }
        }
        // Every later nonzero reading is joined to the path, so zero gaps are bridged by a
        // straight segment; when the first nonzero index is above 0, its lineTo repeats the start
        // point and adds no visible segment.
        for (int i = 1; i < xValue.size(); i++) {
            if (value.get(xValue.get(i)) != 0) {
                x = xInit + interval*i;
                y = yOri - (0.9f * yOri * value.get(xValue.get(i))) / yValue.get(yValue.size()-1);
                linePath.lineTo(x, y);
            }

        }
        canvas.drawPath(linePath, linePaint);
        // Each heart entry with a nonzero high draws a vertical gray bar from its low to its high
        // reading in that column.
        for (int i = 0; i < heart_list.size(); i++) {
            if(heart_list.get(i).getHigh_heart()!=0){
                canvas.drawLine(xInit + interval * i, yOri - (0.9f * yOri * heart_list.get(i).getLow_heart()) / yValue.get(yValue.size()-1),
                        xInit + interval * i, yOri - (0.9f * yOri * heart_list.get(i).getHigh_heart()) / yValue.get(yValue.size()-1),
                        heart_linePaint);

            }


        }

    }



    private void drawXY(Canvas canvas) {
        Log.e("this is number",value.toString());
        Log.e("this is number",xValue.toString());
        Log.e("this is number",yValue.toString());

        /*画x坐标*/
        canvas.drawLine(xOri, yOri + xylinewidth / 2, width, yOri + xylinewidth / 2, xyPaint);//             横坐标
        xyPaint.setStyle(Paint.Style.STROKE);//x轴可以移动，通过x移动的距离计算出xInit坐标，使得x轴不会被抹去，又可以达到移动的效果
        xLength = xInit +interval*(xValue.size()-1)+(width-xOri)*0.1f;
        count_length = xOri+interval*(xValue.size()-1)+20;
        Log.e("整个x的长度：","x的长度是："+xLength);
        if(xLength<width){
            xLength=width;
        }

        //画背景
        canvas.drawRect(0,-yOri,width,yOri,bg_paint);


        //画下方阴影
        canvas.drawRect(0,yOri,width,yOri + xylinewidth+dpToPx(2)+xValueRect.height()*2+dpToPx(20),foot_paint);



        for (int i = 0; i < xValue.size();i++) {
            float x = xInit + interval*i;
            // Columns scrolled left of the margin lose their label; those past the right edge are
            // still drawn and clipped by the canvas.
            if(x<xOri){
                continue;
            }
            xyTextPaint.setColor(xytextcolor);
            String[] ts = xValue.get(i).split("T");
            // A lower line longer than 4 characters is drawn at 10sp and 7dp lower, otherwise at
            // 12sp.
            if(ts[1].length()>4){
                text_xyTextPaint.setTextSize(spToPx(10));
            }else {
                text_xyTextPaint.setTextSize(spToPx(12));
            }
            Rect rect = getTextBounds(ts[1], text_xyTextPaint);
            Rect left_rect = getTextBounds(ts[0], time_text_xyTextPaint);
            //画下方每一条
            if (i == selectIndex-1) {
                //选中时改变文字颜色并画出背景
                text_xyTextPaint.setColor(Color.WHITE);
                time_text_xyTextPaint.setColor(Color.WHITE);
                // The selection box is one interval wide, centred on the column, and runs from 4dp
                // below the axis to 15dp plus two label heights below it.
                RectF oval=new RectF(x-(interval/2),yOri + xylinewidth+dpToPx(4),x+(interval/2),yOri + xylinewidth+dpToPx(15)+xValueRect.height()*2);
                canvas.drawRoundRect(oval,dpToPx(2),dpToPx(2),foot_item_paint);
                canvas.drawText(ts[0],0,ts[0].length(),x-(left_rect.width()/2),yOri + xylinewidth+ dpToPx(15), time_text_xyTextPaint);

                if(ts[1].length()>4){
                    canvas.drawText(ts[1],0,ts[1].length(),x-(rect.width()/2), yOri + xylinewidth + dpToPx(25) + rect.height(), text_xyTextPaint);

                }else {
                    canvas.drawText(ts[1],0,ts[1].length(),x-(rect.width()/2), yOri + xylinewidth + dpToPx(18) + rect.height(), text_xyTextPaint);
                }

            }else {
                text_xyTextPaint.setColor(linecolor);
                time_text_xyTextPaint.setColor(linecolor);
                canvas.drawText(ts[0],0,ts[0].length(),x-(left_rect.width()/2), yOri + xylinewidth+dpToPx(15),time_text_xyTextPaint);
                if(ts[1].length()>4){
                    canvas.drawText(ts[1],0,ts[1].length(),x-(rect.width()/2), yOri + xylinewidth + dpToPx(25) + rect.height(), text_xyTextPaint);
                }else {
                    canvas.drawText(ts[1],0,ts[1].length(),x-(rect.width()/2), yOri + xylinewidth + dpToPx(18) + rect.height(), text_xyTextPaint);
                }

            }


        }
    }

    /**
     * 处理点击与滑动事件，请求父元素不拦截，解决事件冲突
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //惯性滑动进行中时交给父类处理
        if(isScrolling){
            return super.onTouchEvent(event);
        }else {
            // Taken before the switch so a scrolling parent cannot take over the drag; released
            // again on UP and CANCEL.
            getParent().requestDisallowInterceptTouchEvent(true);//请求父元素不拦截touch事件
            obtainVelocityTracker(event);//添加触摸事件
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    //数据超出可见宽度时才能左右滑动
                    if(interval*xValue.size()>width-xOri){

                        // disX is the delta since the previous event because startX advances on
                        // every move; the clamp keeps xInit inside [minXInit, maxXInit].
                        float disX = event.getX() - startX;
                        startX = event.getX();
                        if (xInit + disX < minXInit) {//滑动到最左边了
                            xInit = minXInit;
                        } else if (xInit + disX > maxXInit) {//滑动到最右边了
                            xInit = maxXInit;
                        } else {//正常滑动
                            xInit += disX;
                        }
                        Log.e("this is bug ","这里进行了重绘");
                        invalidate();//重绘

                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The fling reads the tracker's velocity, so it must run before
                    // recycleVelocityTracker clears it.
                    clickAction(event);//当手指抬起时执行，点击对应的事件
                    scrollAfterActionUp();//手指抬起时的惯性滑动
                    getParent().requestDisallowInterceptTouchEvent(false);
                    recycleVelocityTracker();//回收
                    break;
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    recycleVelocityTracker();//回收
                    break;
            }
            return true;
        }

    }


    private void scrollAfterActionUp() {
        if (isScroll) {//说明当前是可以滑动的
            final float velocity = getVelocity();//x轴滑动的速度
            float vd = maxXInit - minXInit;//移动的最大距离
            // Flings at 10000 px/s or faster travel the whole scroll range, and slower ones travel
            // a proportional share. Example: range 1000 and velocity 5000 give vd 500 and a 500ms
            // animation, so a fling never lasts more than a second.
            if (Math.abs(velocity) < 10000) {//速度较低时按比例缩短移动距离
                vd = (maxXInit - minXInit) * Math.abs(velocity) / 10000;
            }
            ValueAnimator va = ValueAnimator.ofFloat(0, vd);//数值过渡，用于手指抬起时的惯性滑动
            va.setDuration((long) (vd / (maxXInit - minXInit) * 1000));
            va.setInterpolator(new DecelerateInterpolator());//减速的设定
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {//设置刷新监听器同时完成重绘
                // last holds the animated value already applied, so each frame moves xInit by only
                // the new increment.
                private float last = 0;//上一帧的值
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (Float) animation.getAnimatedValue() - last;//与上一帧相比移动的距离
                    last += v;
                    // Negative velocity (finger moving left) lowers xInit toward minXInit and
                    // positive raises it toward maxXInit; once a bound is reached, later frames
                    // only redraw.
                    if (velocity < 0 && xInit > minXInit) {//移动到最左最右边
                        if (xInit - v <= minXInit) {
                            xInit = minXInit;
                        } else {//正常移动
                            xInit -= v;
                        }
                    } else if (velocity > 0 && xInit < maxXInit) {
                        if (xInit + v >= maxXInit) {
                            xInit = maxXInit;
                        } else {
                            xInit += v;
                        }

                    }
                    Log.e("this is log","这是因为滑动引起的重绘");
                    invalidate();
                }
            });
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // While true, onTouchEvent skips its own handling, so a new drag cannot fight
                    // the running animator.
                    isScrolling = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isScrolling = false;

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isScrolling = false;

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            va.start();
        }

    }


    private float getVelocity() {
        float velocity_x = 0;
        if (velocityTracker != null) {
            // computeCurrentVelocity(1000) gives pixels per second; 0 is returned when no tracker
            // exists, which is always so when isScroll is false.
            velocityTracker.computeCurrentVelocity(1000);
            velocity_x = velocityTracker.getXVelocity();
        }
        return velocity_x;
    }

    private void clickAction(MotionEvent event) {

        // Columns are tested in order, and the loop stops at the first column that changes the
        // selection; tapping the already selected column changes nothing.
        float touchRadius = dpToPx(8);
        float x_ev = event.getX();
        float y_ev = event.getY();

        for (int i = 0; i < xValue.size(); i++) {
            float x = xInit + interval*i;
            float y = yOri - (0.9f * yOri * value.get(xValue.get(i))) / yValue.get(yValue.size()-1);
            // The point hit box is a square reaching 8dp either side of the plotted point; a
            // selection made this way redraws but does not notify mClickListener.
            if (x_ev >= x - touchRadius && x_ev <= x + touchRadius) {
                if (y_ev >= y - touchRadius && y_ev <= y + touchRadius) {//在某个点内点击
                    if(selectIndex!=(i+1)){
                        selectIndex = i+1;
                        Log.e("TAG", "clickAction: 点击了节点");
                        invalidate();
                        break;
                    }
                }
            }
            //判断点击在X坐标
            Rect rect = getTextBounds(xValue.get(i).split("T")[1], xyTextPaint);
            float x1 = xInit + interval*i;
            float y1 = yOri + xylinewidth + dpToPx(2)+xValueRect.height()*2;
            if (x_ev >=(x1-(interval/2))&&x_ev <=(x1+(interval/2))){
                if (y_ev >=(y1-xValueRect.height()*2)&&y_ev <=(y1+rect.height()*2+dpToPx(8))){
                    if(selectIndex!=(i+1)){
                        selectIndex = i+1;
                        Log.e("TAG", "clickAction: 点击了x");
                        invalidate();
                        if (mClickListener != null) {
                            // The listener gets the 0-based column index.
                            mClickListener.onOKClick(selectIndex-1);
                        }
                        break;
                    }

                }
            }


        }
    }




    /**
     * 获取VelocityTracker类实例
     */
    private void obtainVelocityTracker(MotionEvent event) {
        // No tracker is kept when isScroll is false, so flings are off.
        if (isScroll) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

        }

    }


    /**
     * 回收VelocityTracker
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // Clearing the field lets obtainVelocityTracker obtain a fresh tracker on the next
            // gesture.
            velocityTracker = null;
        }

    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Expects a 1-based index; redraws without notifying the listener.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }

    public void setxValue(List<String> xValue) {
        // Neither redraws nor lays out again, so interval, margins and scroll bounds stay as
        // computed for the old labels until the next layout pass.
        this.xValue = xValue;
    }

    public void setyValue(List<Integer> yValue) {
        // Redraws with the new scale, but the left margin keeps its old width until the next
        // layout pass.
        this.yValue = yValue;
        invalidate();
    }

    public void setValue(Map<String, Integer> value) {
        // Redraws only; interval is recomputed from this map's size at the next layout pass.
        this.value = value;
        invalidate();

    }

    /**
     * drawCount is reset so the next draw jumps to the right end. The layout request makes onLayout
     * recompute interval, origins and bounds for the new data. forceLayout makes sure that pass
     * runs even when the size is unchanged.
     */
    public void setValue(Map<String, Integer> mvalue, List<String> mxValue, List<Integer> myValue, List<HeartPointBean> heart_list) {
        Log.e("这里显示的是得到的值",mvalue.toString());
        Log.e("这里显示的是得到的值",mxValue.toString());
        Log.e("这里显示的是得到的值",myValue.toString());
        drawCount=0;
        this.value = mvalue;
        this.xValue = mxValue;
        this.yValue = myValue;
        // The caller's collections are kept as they are, not copied, so later changes to them show
        // up on the next draw.
        this.heart_list=heart_list;
        invalidate();
        this.forceLayout();
        this.requestLayout();
    }

    public List<String> getxValue() {
        return xValue;
    }

    public List<Integer> getyValue() {
        return yValue;
    }

    public Map<String, Integer> getValue() {
        return value;
    }

    /**
     * 首次绘制时移动到最右端
     */
    public void moveViewToX(){
        Log.e("this is log","走了moveViewToX方法："+drawCount);

        // Jumps once per data set and only when the columns overflow the plot; xInit = width -
        // count_length puts the last column at width - xOri - 20. Example: width 1000, xOri 60,
        // interval 150 and 10 labels give count_length 1430, xInit -430 and the last column at
        // 920.
        if(drawCount == 1 && interval*xValue.size()>width-xOri){
            xInit=-count_length+width;
            Log.e("this is log","这是因为设置移动引起的重绘");

            invalidate();
        }

    }


    private Rect getTextBounds(String text, Paint paint) {
        Rect bounds = new Rect();
        // Fills bounds with the tight box of the glyphs for this paint, relative to the text
        // origin.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero before truncating; example: 2dp at density 2.75 gives 5.5 +
        // 0.5 = 6.
        return (int) (dp * density + (dp>=0 ? 0.5f : -0.5f));
    }

    private int spToPx(int sp) {
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Uses the same rounding as dpToPx but with scaledDensity, which includes the user's font
        // scale.
        return (int) (sp * scale + (sp>=0 ? 0.5f : -0.5f));
    }
}
