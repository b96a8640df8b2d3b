/*
 * Draws a horizontally scrollable column chart. Each xValue entry is a label split on "T" into an
 * upper and a lower caption, and its bar height is looked up in value by that label, scaled
 * against the last element of yValue. onLayout derives the origin (xOri, yOri), the column spacing
 * and the scroll bounds; onDraw paints the background, axis and captions, then the bars on an
 * offscreen layer. On the first draw after construction or after the three-argument setValue, the
 * chart jumps to the last column. Drags and, when isScroll is set, an animated fling shift xInit,
 * the x of the first column shared by drawing and hit testing. A tap on a bar or its caption
 * changes the one-based selectIndex and notifies the listener.
 */
package com.example.administrator.baikangxing.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.example.administrator.baikangxing.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnChart extends View {

    private int xylinecolor = 0xffe2e2e2;//坐标轴颜色

    private int xylinewidth = dpToPx(2);//坐标线宽度
    private int xytextcolor =  0xff7e7e7e;//坐标字体颜色
    private int foot_item_bgcolor = Color.argb(255,43,238,235);

    private int heart_line_bgcolor = Color.argb(255,109,110,110);

    private int xytextsize = spToPx(12);//坐标字体大小
    private int linecolor = 0xff02bbb7; //柱子的颜色
    private int interval = dpToPx(50);  //x轴刻度之间的间隔
    private int bgcolor = Color.WHITE;  //背景颜色

    /**
     * ARGB with a low alpha byte, so the footer strip is only a faint tint over whatever lies
     * behind it.
     */
    private int foot_bgcolor = 0x13092807;//底部背景颜色

    /**
     * Gates only velocity tracking and the fling after release; finger dragging in ACTION_MOVE
     * works whether or not it is set.
     */
    private boolean isScroll = false;  //是否可拖动


    /**
     * Each entry must contain "T" followed by text, because drawing and hit testing read split[1].
     */
    private List<String> xValue = new ArrayList<>();   //x轴的值
    /**
     * Only the last element is read, as the value whose bar reaches 90% of yOri; the other
     * elements only widen the left margin in onLayout.
     */
    private List<Integer> yValue = new ArrayList<>();  //y轴的值
    /**
     * Keyed by the xValue strings; an entry of zero draws no bar.
     */
    private Map<String,Integer> value = new HashMap<>();  //数据的值

    private int width;
    private int height;
    /**
     * Pixel x of the plot's left edge; bars and captions left of it are hidden.
     */
    private int xOri;
    /**
     * Pixel y where bars stand; everything below it is the footer with the captions.
     */
    private int yOri;

    /**
     * One-based: the column at list index selectIndex-1 is highlighted, and 0 highlights nothing.
     */
    private int selectIndex = 1;  //点击的哪个位置

    /**
     * Finger x of the previous touch event, updated on every move so each ACTION_MOVE applies only
     * the delta since the last event.
     */
    private float startX;
    private Paint xyPaint;
    private Paint mxyTextPaint;
    private Paint xyTextPaint;
    private Paint new_xyTextPaint;
    private Paint line_xyTextPaint;
    private Paint bg_paint;
    private Paint foot_paint;
    private Paint foot_item_paint;
    private Paint heart_linePaint;
    private Paint linePaint;

    private Rect xValueRect;

    private float x;
    private float y;

    private float xLength;                       //x值的长度
    /**
     * Set in drawXY and read by moveViewToX later in the same draw pass.
     */
    private float count_length;
    private float xInit;                         //x轴第一个刻度的x位置
    /**
     * Lower clamp for xInit, reached when the last column sits 10% of the plot width from the
     * right edge.
     */
    private float minXInit;                      //最小的x位置
    /**
     * Equal to the xInit set at layout time, so content cannot be dragged right of its starting
     * position.
     */
    private float maxXInit;                      //最大的x位置

    private boolean isScrolling = false;         //记录在滑动状态，此时不在进行滑动逻辑

    private VelocityTracker velocityTracker;

    public ColumnChart(Context context) {
        this(context,null);
    }

    public ColumnChart(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * init must run before initPaint because the paints copy colours and widths that init may
     * overwrite from XML attributes.
     */
    public ColumnChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        xyPaint = new Paint();
        xyPaint.setAntiAlias(true);
        xyPaint.setStrokeWidth(xylinewidth);
        xyPaint.setStrokeCap(Paint.Cap.ROUND);
        xyPaint.setColor(xylinecolor);

        bg_paint = new Paint();
        bg_paint.setColor(bgcolor);
        bg_paint.setStyle(Paint.Style.FILL);
        bg_paint.setAntiAlias(true);
        bg_paint.setStrokeCap(Paint.Cap.ROUND);

        foot_paint = new Paint();
        foot_paint.setColor(foot_bgcolor);
        foot_paint.setStyle(Paint.Style.FILL);
        foot_paint.setAntiAlias(true);
        foot_paint.setStrokeCap(Paint.Cap.ROUND);

        foot_item_paint = new Paint();
        foot_item_paint.setColor(foot_item_bgcolor);
        foot_item_paint.setStyle(Paint.Style.FILL);
        foot_item_paint.setAntiAlias(true);
        foot_item_paint.setStrokeCap(Paint.Cap.ROUND);

        xyTextPaint = new Paint();
        xyTextPaint.setAntiAlias(true);
        xyTextPaint.setTextSize(xytextsize);
        xyTextPaint.setStrokeCap(Paint.Cap.ROUND);
        xyTextPaint.setColor(linecolor);
        xyTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        new_xyTextPaint = new Paint();
        new_xyTextPaint.setAntiAlias(true);
        new_xyTextPaint.setTextSize(spToPx(12));
        new_xyTextPaint.setStrokeCap(Paint.Cap.ROUND);
        new_xyTextPaint.setColor(linecolor);
        new_xyTextPaint.setStyle(Paint.Style.STROKE);

        line_xyTextPaint = new Paint();
        line_xyTextPaint.setAntiAlias(true);
        line_xyTextPaint.setTextSize(spToPx(14));
        line_xyTextPaint.setStrokeCap(Paint.Cap.ROUND);
        line_xyTextPaint.setColor(Color.WHITE);
        line_xyTextPaint.setStyle(Paint.Style.STROKE);


        heart_linePaint = new Paint();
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
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.chartView,defStyleAttr,0);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0;i <indexCount;i++){
            int attr = typedArray.getIndex(i);
            switch (attr){
                case R.styleable.chartView_bgcolor:
                    bgcolor = typedArray.getColor(attr,bgcolor);
                    break;
                case R.styleable.chartView_interval:
                    // Applying COMPLEX_UNIT_PX returns the number unchanged, so the default is the
                    // current pixel value; onLayout may still replace interval.
                    interval = (int) typedArray.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, interval, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.chartView_isScroll:
                    isScroll = typedArray.getBoolean(attr,isScroll);
                    break;
                case R.styleable.chartView_linecolor:
                    linecolor = typedArray.getColor(attr, linecolor);
                    break;
                case R.styleable.chartView_xylinecolor:
                    xylinecolor = typedArray.getColor(attr, xylinecolor);
                    break;
                case R.styleable.chartView_xylinewidth:
                    xylinewidth = (int) typedArray.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, xylinewidth, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.chartView_xytextcolor:
                    xytextcolor = typedArray.getColor(attr, xytextcolor);
                    break;
                case R.styleable.chartView_xytextsize:
                    xytextsize = (int) typedArray.getDimension(attr,TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, xytextsize, getResources().getDisplayMetrics()));
                    break;
            }
        }
        // The TypedArray is a shared resource and must be recycled once all attributes are read.
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //根据长度修改x,y轴之间的间隔
        if (value.size() > 8){
            interval = dpToPx(50);
        }else if (value.size() < 5){
            interval = dpToPx(70);
        }

        width = getWidth();
        height = getHeight();

        //x,y轴起始点的坐标
        float max = getTextBounds("000", xyTextPaint).width();
        for (int i = 0;i<yValue.size();i++){
            float l1 = getTextBounds("" + yValue.get(i) + "", xyTextPaint).width();
            if (l1>max){
                max = l1;
            }
        }

        int paddingStart = dpToPx(2);
        int paddingEnd =  dpToPx(3);  //xy值和坐标轴之间的距离
        // At density 3, with a 30px widest text and the default 6px line, xOri = 6 + 30 + 6 + 6 =
        // 48.
        xOri = (int) (paddingStart + max + paddingStart+xylinewidth);      //原点距容器左边的距离：2dp+字体宽度+2dp+线宽

        //计算x轴刻度值中字体的最大长度
        xValueRect = getTextBounds("星期天",xyTextPaint);
        // Footer text height starts at twice the sample height, and a label raises it only if it
        // is taller than that.
        float xMax = xValueRect.height()*2;
        for (int i = 0;i<xValue.size();i++){
            Rect rect = getTextBounds("" + xValue.get(i) + "", xyTextPaint);
            if (rect.height() > xMax){
                xMax = rect.height();
            }

            if (rect.width()>xValueRect.width()){
                xValueRect = rect;
            }
        }
        // Footer space is subtracted from the view height: 2dp, label height, 3dp, line width and
        // 20dp.
        yOri =(int) (height - paddingStart - xMax  - paddingEnd -xylinewidth-dpToPx(20));        //原点距容器下方的距离

        LogUtil.e("我想要的数据：height:"+height+"textXHeight:"+xMax);
        // Every layout pass resets the scroll position, putting the first column 20px right of the
        // origin.
        xInit = xOri + 20;  //x轴的初识x轴起点的x位置
        // With width 1000, xOri 100, interval 150 and 10 columns: 1000 - 90 - 1350 = -440, which
        // puts the last column at 910.
        minXInit = width - (width - xOri) * 0.1F - interval * (xValue.size() - 1);
        maxXInit = xInit;
        super.onLayout(changed, l, t, r, b);
    }
    /**
     * Counts draws since construction or the last three-argument setValue; moveViewToX acts only
     * when it equals 1.
     */
    private int drawCount =0;
    @Override
    protected void onDraw(Canvas canvas) {
        // drawXY must come first: it fills the background under the bars and computes
        // count_length, which moveViewToX reads at the end of this pass.
        drawXY(canvas);
        drawBrokenLineAndPoint(canvas);
        drawCount++;
        Log.e("this is log","走了ondraw方法："+drawCount);
        moveViewToX();
    }

    private void drawBrokenLineAndPoint(Canvas canvas) {
        if (xValue.size()>0){
            //在新图层上绘制柱状图
            int save = canvas.saveLayer(0,0,width,height,null,Canvas.ALL_SAVE_FLAG);
            drawBrokenLine(canvas);

            //清除模式，把左侧区域清掉
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(bgcolor);
            linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            RectF rectF = new RectF(0,0,xOri,height);
            canvas.drawRect(rectF,linePaint);
            // The style and colour left on linePaint are reset by drawBrokenLine before its next
            // use.
            linePaint.setXfermode(null);    //取消混合模式
            canvas.restoreToCount(save);
        }
    }

    private void drawBrokenLine(Canvas canvas) {
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(linecolor);

        for (int i = 0; i < xValue.size(); i++) {
            // Entries of zero are skipped, so no bar is drawn for them.
            if (value.get(xValue.get(i)) != 0) {

                // With yOri=500, a value of 50 and a last yValue of 100: y = 500 - 0.9*500*50/100
                // = 275, so the bar spans 275 to 500.
                y = yOri - 0.9F * yOri * value.get(xValue.get(i)) / yValue.get(yValue.size() - 1);
                x = xInit + interval * i;


                // Columns are 2*interval/3 wide (interval/3 is integer division), centred on x;
                // the selected one is filled white instead of linecolor.
                if (i == selectIndex - 1) {
                    linePaint.setColor(Color.WHITE);
                    canvas.drawRect(x-interval/3, y, x+interval/3, yOri, linePaint);
                }else{
                    linePaint.setColor(linecolor);
                    canvas.drawRect(x-interval/3, y, x+interval/3, yOri, linePaint);
                }
            }
        }
    }

    private void drawXY(Canvas canvas) {
        //画X轴
        Log.e("this is number",value.toString());
        Log.e("this is number",xValue.toString());
        Log.e("this is number",yValue.toString());
        // Offset by half the stroke so the whole axis line sits just below yOri, under the bar
        // bottoms.
        canvas.drawLine(xOri,yOri+xylinewidth/2,width,yOri + xylinewidth/2,xyPaint);//x

        xyPaint.setStyle(Paint.Style.STROKE);

        //解决x轴长度过短
        xLength = xInit + interval * (xValue.size() - 1) + (width - xOri) * 0.1F;
        // Content span from xOri plus the same 20px start offset; moveViewToX uses it to place the
        // last column.
        count_length = xOri + interval * (xValue.size() - 1)+20;
        Log.e("整个x的长度：","x的长度是："+xLength);
        if(xLength < width) {
            xLength = width;
        }

        // Fills the plot area above yOri with bgcolor; the top edge at -yOri lies above the view.
        canvas.drawRect(0,-yOri,width,yOri,bg_paint);
        // Footer strip from the axis down by the line width, 2dp, twice the label height and 20dp.
        canvas.drawRect(0,yOri,width,yOri + xylinewidth + dpToPx(2) + xValueRect.height()*2+dpToPx(20),foot_paint);
        for (int i = 0;i<xValue.size();i++){
            float x = xInit + interval * i;
            // Captions whose centre lies left of the origin are skipped; their bars are cleared by
            // drawBrokenLineAndPoint instead.
            if(x >= xOri) {
                xyTextPaint.setColor(xytextcolor);

                // The part before "T" becomes the upper caption and the part after it the lower
                // one.
                String[] split = xValue.get(i).split("T");

                // Lower captions longer than 4 characters use 10sp and a baseline 25dp below the
                // axis, shorter ones 12sp at 18dp.
                if (split[1].length() > 4){
                    //画时间和日期
                    new_xyTextPaint.setTextSize(spToPx(10));
                }else {
                    new_xyTextPaint.setTextSize(spToPx(12));
                }

                // Bounds are measured after the text size is set, so subtracting half their width
                // centres the caption on x.
                Rect rect = getTextBounds(split[1], new_xyTextPaint);

                Rect top_rect = getTextBounds(split[0], line_xyTextPaint);


                //根据选中点高亮显示
                if(i == selectIndex-1) {
                    new_xyTextPaint.setColor(Color.WHITE);
                    line_xyTextPaint.setColor(Color.WHITE);

                    RectF rectF = new RectF(x-interval/2, yOri + xylinewidth + dpToPx(4) , x + interval/2, yOri + xylinewidth + dpToPx(15) + xValueRect.height() * 2);
                    canvas.drawRoundRect(rectF,dpToPx(2),dpToPx(2),foot_item_paint);

                    //画日期
                    canvas.drawText(split[0],0,split[0].length(),x-top_rect.width()/2,yOri+xylinewidth+dpToPx(15),line_xyTextPaint);
                    //画时间
                    if (split[1].length() > 4){
                        canvas.drawText(split[1],0,split[1].length(),x-rect.width()/2,yOri+xylinewidth+dpToPx(25)+rect.height(),new_xyTextPaint);
                    }else {
                        canvas.drawText(split[1],0,split[1].length(),x-rect.width()/2,yOri+xylinewidth+dpToPx(18)+rect.height(),new_xyTextPaint);
                    }
                }else{
                    // Unselected columns: lower caption light grey, upper caption black.
                    new_xyTextPaint.setColor(Color.LTGRAY );
                    line_xyTextPaint.setColor(Color.BLACK);

                    //画日期
                    canvas.drawText(split[0],0,split[0].length(),x-top_rect.width()/2,yOri+xylinewidth+dpToPx(15),line_xyTextPaint);
                    //画时间
                    if (split[1].length() > 4){

                        canvas.drawText(split[1],0,split[1].length(),x-rect.width()/2,yOri+xylinewidth+dpToPx(25)+rect.height(),new_xyTextPaint);
                    }else {
                        canvas.drawText(split[1],0,split[1].length(),x-rect.width()/2,yOri+xylinewidth+dpToPx(18)+rect.height(),new_xyTextPaint);
                    }
                }
            }

        }
    }

    /**
     * @param event 屏幕触摸事件回调
     * 处理与父控件的滑动冲突
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a fling animation runs, touches are left to View's default handling and do not
        // move the chart.
        if (isScrolling){
            return super.onTouchEvent(event);
        }
        //禁止父容器拦截手势
        getParent().requestDisallowInterceptTouchEvent(true);
        obtainVelocityTracker(event);
        switch (event.getAction()){

            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // The tap test runs before the fling starts, using the xInit left by the drag.
                clickAction(event);
                scrollAfterActionUp();
                getParent().requestDisallowInterceptTouchEvent(false);
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is allowed only when the columns at interval spacing are wider than the
                // area right of the origin; moveViewToX uses the same test.
                if(interval * xValue.size() > width- xOri) {   //x轴总长不超过可见宽度时不让滑动
                    float v = event.getX() - startX;

                    startX = event.getX();

                    // Clamped to the scroll bounds: xInit=-100, v=-400 and minXInit=-440 give -440
                    // instead of -500.
                    if(xInit + v < minXInit) {
                        xInit = minXInit;
                    }else if(xInit + v > maxXInit) {
                        xInit = maxXInit;
                    }else{
                        xInit = xInit + v;
                    }
                    Log.e("this is bug ","这里进行了重绘");
                    invalidate();
                }

                break;
        }
        // Returning true consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 处理当手指抬起后，容器的滑动显示
     */
    private void scrollAfterActionUp() {
        if (isScroll){
            final float velocity = getVelocity();
            float maxDistance = maxXInit - minXInit;    //滑动的整个距离
            float translationX = maxDistance;
            // Speeds of 10000 px/s or more fling the full range; slower ones scale linearly. With
            // a range of 1350 and velocity -4000, translationX = 540 and the duration is
            // 540/1350*1000 = 400 ms.
            if (Math.abs(velocity)<10 * 1000){
                translationX = (maxXInit - minXInit) * Math.abs(velocity) / ( 10 * 1000);
            }
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,translationX);
            valueAnimator.setDuration((long) (translationX / (maxXInit - minXInit) * 1000));
            //设置减速插值器
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private float lastValue = 0;//上一帧的值
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animator yields a cumulative distance, so subtracting lastValue gives
                    // this frame's movement.
                    float step = (float) animation.getAnimatedValue() - lastValue;//与上一帧相比移动的距离
                    lastValue += step;
                    // Negative velocity (finger moving left) moves content toward minXInit,
                    // positive toward maxXInit, each clamped at its bound; frames after a bound is
                    // reached change nothing.
                    if (velocity<0 && xInit>minXInit){
                        if (xInit - step <= minXInit){
                            xInit = minXInit;
                        }else {
                            xInit = xInit - step;
                        }
                    }else if (velocity > 0 && xInit<maxXInit){
                        if (xInit + step >= maxXInit){
                            xInit = maxXInit;
                        }else {
                            xInit = xInit + step;
                        }
                    }
                    Log.e("this is log","这是因为滑动引起的重绘");
                    invalidate();
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Blocks onTouchEvent from handling touches until the animation ends or is
                    // cancelled.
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
            valueAnimator.start();
        }
    }

    /**
     * 计算滑动时的速率
     */
    private float getVelocity() {
        float velocity = 0f;

        if (velocityTracker != null){
            // computeCurrentVelocity(1000) gives pixels per second; 0 is returned when no tracker
            // was obtained.
            velocityTracker.computeCurrentVelocity(1000);
            velocity = velocityTracker.getXVelocity();
        }

        return velocity;
    }

    private void clickAction(MotionEvent event) {
        //记录点击点的坐标
        float clickX = event.getX();
        float clickY = event.getY();

        // Each column has two hit areas, the bar and its caption block; the first newly selected
        // index wins and ends the loop, while tapping the already selected column changes nothing.
        for(int i = 0; i < xValue.size(); i++) {
            //记录i位置的坐标
            float ix = xInit + i * interval;
            // Same height formula as drawBrokenLine, so the hit area matches the drawn bar; a zero
            // value gives iy = yOri, an area of no height.
            float iy = yOri - 0.9F * yOri * value.get(xValue.get(i)) / yValue.get(yValue.size() - 1);

            //如果点击i位置的矩形框
            if (clickX >= ix-interval/3 && clickX <= (ix + interval/3) && clickY >= iy && clickY <= yOri) {
                if(selectIndex != i+1) {  //根据上次选中和这次不是选中一个位置
                    selectIndex = i + 1;
                    Log.e("TAG", "clickAction: 点击了节点" );
                    if (mClickListener != null) {
                        // Listeners receive the zero-based list index, while selectIndex stays
                        // one-based.
                        mClickListener.onOKClick(selectIndex-1 );
                    }
                    invalidate();
                    break;
                }
            }

            Rect rect = getTextBounds(xValue.get(i).split("T")[1], xyTextPaint);//获得x轴文字的边界
            float labelX = xInit + i * interval;
            float labelY = yOri + xylinewidth + dpToPx(2)+xValueRect.height()*2;
            // The caption hit box is one interval wide, centred on the column, from 2dp above
            // labelY to twice the lower caption's height plus 8dp below it.
            if (clickX >= (labelX - interval / 2) && clickX <= (labelX + interval / 2) && clickY >= labelY - dpToPx(2) && clickY <= (labelY + rect.height() * 2 + dpToPx(8))) {
                if(selectIndex != i+1) {
                    selectIndex = i + 1;
                    Log.e("TAG", "clickAction: 点击了x" );
                    invalidate();
                    if (mClickListener != null) {
                        mClickListener.onOKClick(selectIndex-1 );
                    }
                    break;
                }
            }
        }

    }

    /**
     * Receives the zero-based index of a newly selected column; may be null, in which case
     * selection only redraws.
     */
    private ChartView.OnOKClickListener mClickListener;

    /**
     * Its parameter type differs from View.OnClickListener, so this overloads View's setter; the
     * listener is called only from clickAction.
     */
    public void setOnClickListener(ChartView.OnOKClickListener listener){
        mClickListener = listener;
    }

    public interface OnOKClickListener{
        void onOKClick(int position);
    }

    /**
     * 需要滑动时，滑动事件增加计算器（追踪器）
     */
    private void obtainVelocityTracker(MotionEvent event) {
        // Tracking happens only with isScroll set, since only the fling reads velocity.
        if (isScroll){
            if (velocityTracker == null){
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
        }
    }

    /**
     * 回收计算器
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null){
            velocityTracker.recycle();
            // Set to null so the next gesture obtains a fresh tracker.
            velocityTracker = null;
        }
    }

    /*添加的数据*/

    public int getSelectIndex() {
        return selectIndex;
    }
    /**
     * One-based, like getSelectIndex; redraws without notifying the listener.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }

    /**
     * Stores the reference without redrawing or relayout; minXInit and the spacing stay from the
     * previous onLayout until a layout pass runs.
     */
    public void setxValue(List<String> xValue) {
        this.xValue = xValue;
    }

    /**
     * Redraws, but xOri, which depends on the y value text widths, is recomputed only on the next
     * layout.
     */
    public void setyValue(List<Integer> yValue) {
        this.yValue = yValue;
        invalidate();
    }

    public void setValue(Map<String,Integer> value) {
        this.value = value;
        invalidate();
    }
    /**
     * Unlike the single setters, forces a layout so onLayout recomputes origin, spacing and scroll
     * bounds for the new data.
     */
    public void setValue(Map<String,Integer> mvalue, List<String> mxValue, List<Integer> myValue) {
        Log.e("这里显示的是得到的值",mvalue.toString());
        Log.e("这里显示的是得到的值",mxValue.toString());
        Log.e("这里显示的是得到的值",myValue.toString());
        // Resetting drawCount makes the next onDraw (drawCount becomes 1) run the scroll-to-end in
        // moveViewToX once.
        drawCount = 0;
        this.value = mvalue;
        this.xValue = mxValue;
        this.yValue = myValue;
        invalidate();

        forceLayout();//标记需要重新布局
        requestLayout();//请求重新布局
    }

    /**
     * Returns the stored list itself, so changes made through it appear on the next draw.
     */
    public List<String> getxValue() {
        return xValue;
    }

    public List<Integer> getyValue() {
        return yValue;
    }

    public Map<String, Integer> getValue() {
        return value;
    }

    public void moveViewToX(){
        Log.e("this is log","走了moveViewToX方法："+drawCount);
        if(drawCount == 1) {
            if (interval * xValue.size() > width- xOri) {  //x轴内容超出可见宽度时移到末尾
                // width - count_length puts the last column at width - xOri - 20: with width 1000
                // and xOri 100, at 880. The invalidate causes a second draw with drawCount 2, so
                // the jump happens once.
                xInit  = (-count_length+width );
                Log.e("this is log","这是因为设置移动引起的重绘");
                invalidate();
            }
        }
    }

    private int dpToPx(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 2dp at density 2.75 is 5.5, and adding 0.5 gives 6.
        return (int) (dp * scale + (dp >= 0 ? 0.5f : -0.5f));
    }

    private int spToPx(int sp) {
        // scaledDensity includes the user's font scale, so text sizes follow the system font
        // setting.
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int)(sp * scale + (sp >= 0 ? 0.5f : -0.5f));
    }

    private Rect getTextBounds(String text, Paint paint) {
        Rect rect = new Rect();
        // Bounds are relative to a baseline at 0,0; callers use only their width and height.
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

}
