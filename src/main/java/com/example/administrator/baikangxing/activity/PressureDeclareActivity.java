/*
 * Shows one blood-pressure reading passed in by intent extras and places two marker balls along
 * two scale lines, one for the high value and one for the low value. initData reads the high
 * value, the low value and the time as strings, shows "low/high" and the time, then calls setView
 * for the high value and setLowView for the low value. Both methods split their line's measured
 * width into three equal segments. Each picks a pixel offset from the value's range and animates
 * the ball's translationX to that offset over one second.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.nineoldandroids.animation.ObjectAnimator;

public class PressureDeclareActivity extends BaseActivity {
    private ImageView pressure_iv_ball;
    private ImageView pressure_iv_line;
    private ImageView pressure_iv_line_two;
    private ImageView pressure_iv_ball_two;
    private TextView pressure_declare_tv_num;
    private TextView pressure_declare_tv_time;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_pressure_declare;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.heart_bg);
        setTitles("血压说明");
        base_ib_menu.setVisibility(View.INVISIBLE);
        pressure_iv_ball = (ImageView) findView(R.id.pressure_iv_ball);
        pressure_iv_line = (ImageView) findView(R.id.pressure_iv_line);
        pressure_iv_line_two = (ImageView) findView(R.id.pressure_iv_line_two);
        pressure_iv_ball_two = (ImageView) findView(R.id.pressure_iv_ball_two);
        pressure_declare_tv_num= (TextView) findView(R.id.pressure_declare_tv_num);
        pressure_declare_tv_time= (TextView) findView(R.id.pressure_declare_tv_time);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String high_pressure = intent.getStringExtra(Constants.HIGH_PRESSURE);
        String low_pressure = intent.getStringExtra(Constants.LOW_PRESSURE);
        // All three extras are strings; the pressures must parse as integers, or parseInt and
        // valueOf throw.
        String time = intent.getStringExtra(Constants.PRESSURE_TIME);
        pressure_declare_tv_num.setText(low_pressure+"/"+high_pressure);
        pressure_declare_tv_time.setText(TimeUtils.putOffTTime(time));




        setView(Integer.parseInt(high_pressure));
        setLowView(Integer.valueOf(low_pressure));
    }

    /**
     * Maps a high value onto the line in three ranges: up to 90, 91–140, and above 140, with fixed
     * points at 90, 91, 140, 141 and 155. Example, line width 600 and ball x 40: perWidth is 200;
     * value 80 gives perPx 200/90 = 2 and moves 160; value 120 gives perPx 1 and moves 120 + 200 −
     * 40 = 280; value 170 gives 600 + 30 = 630, which is clamped to 600.
     */
    private void setView(int value) {
        int widthLine = getWidth(pressure_iv_line);
        int[] pos = getLocation(pressure_iv_ball);

        int perWidth = widthLine / 3;
        if (value <= 90) {
            int perPx = perWidth / 90;
            // Integer division gives 0 whenever the segment is narrower than the range limit, so
            // each pixel-per-unit step is forced to at least 1.
            perPx = perPx == 0 ? 1 : perPx;
            int movePx = value * perPx;
            if (value == 90) {
                // The ball's own window x is used as an offset, so the landing point depends on
                // where the ball was laid out.
                movePx = perWidth - pos[0] / 2;
            }
            ObjectAnimator.ofFloat(pressure_iv_ball, "translationX", movePx).setDuration(1000).start();
            Log.e("dev", "widthLine==" + widthLine + "pos[0]==" + pos[0] + "pos[1]===" + pos[1] + "perWidth==" + perWidth + "perPx==" + perPx + "movePx==" + movePx);
        } else if (value <= 140 && value > 90) {
            int perPx = perWidth / 140;
            perPx = perPx == 0 ? 1 : perPx;
            int movePx = value * perPx + perWidth - pos[0];
            if (value == 91) {
                movePx = perWidth - pos[0] / 2;
            } else if (value == 140) {
                movePx = perWidth * 2 - pos[0] / 2;
            }
            ObjectAnimator.ofFloat(pressure_iv_ball, "translationX", movePx).setDuration(1000).start();
            Log.e("dev", "widthLine==" + widthLine + "pos[0]==" + pos[0] + "pos[1]===" + pos[1] + "perWidth==" + perWidth + "perPx==" + perPx + "movePx==" + movePx);
        } else {
            int perPx = perWidth / 155;
            perPx = perPx == 0 ? 1 : perPx;
            int movePx = value * perPx + perWidth * 2 - pos[0] * 2;
            if (value == 141) {
                movePx = perWidth * 2;
            } else if (value == 155) {
                movePx = perWidth * 3;
            } else if (value > 155) {
                // Values above 155 go past the third segment by one pixel per unit over 140, up to
                // the line's end.
                movePx = perWidth * 3 + (value - 140);
            }
            // Only the upper range is clamped to the line width; the lower two ranges are not
            // clamped.
            movePx = movePx >= widthLine ? widthLine : movePx;
            ObjectAnimator.ofFloat(pressure_iv_ball, "translationX", movePx).setDuration(1000).start();
            Log.e("dev", "widthLine==" + widthLine + "pos[0]==" + pos[0] + "pos[1]===" + pos[1] + "perWidth==" + perWidth + "perPx==" + perPx + "movePx==" + movePx);
        }
    }

    /**
     * Measures with UNSPECIFIED specs, so the result is the width the view asks for, not its
     * laid-out width; this lets it be called before layout has finished.
     */
    private int getWidth(ImageView view) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        view.getMeasuredHeight();
        return view.getMeasuredWidth();
    }

    /**
     * Returns {x, y} in window coordinates; only x feeds the offset math.
     */
    private int[] getLocation(ImageView view) {
        int[] position = new int[2];
        view.getLocationInWindow(position);
        return position;
    }
    /**
     * Same three-segment mapping as setView, applied to the low value with breakpoints 60, 90 and
     * 120. Example, line width 600 and ball x 40: value 50 gives perPx 200/60 = 3 and moves 150;
     * value 75 gives perPx 2 and moves 150 + 200 − 40 = 310; value 130 gives 600 + 40 = 640, which
     * is clamped to 600.
     */
    private void setLowView(int value) {
        int widthLine = getWidth(pressure_iv_line_two);
        int[] pos = getLocation(pressure_iv_ball_two);

        int perWidth = widthLine / 3;
        if (value <= 60) {
            int perPx = perWidth / 60;
            perPx = perPx == 0 ? 1 : perPx;
            int movePx = value * perPx;
            if (value == 60) {
                movePx = perWidth - pos[0] / 2;
            }
            ObjectAnimator.ofFloat(pressure_iv_ball_two, "translationX", movePx).setDuration(1000).start();
            Log.e("dev", "widthLine==" + widthLine + "pos[0]==" + pos[0] + "pos[1]===" + pos[1] + "perWidth==" + perWidth + "perPx==" + perPx + "movePx==" + movePx);
        } else if (value <= 90 && value > 60) {
            int perPx = perWidth / 90;
            perPx = perPx == 0 ? 1 : perPx;
            int movePx = value * perPx + perWidth - pos[0];
            if (value == 61) {
                movePx = perWidth - pos[0] / 2;
            } else if (value == 90) {
                movePx = perWidth * 2 - pos[0] / 2;
            }
            ObjectAnimator.ofFloat(pressure_iv_ball_two, "translationX", movePx).setDuration(1000).start();
            Log.e("dev", "widthLine==" + widthLine + "pos[0]==" + pos[0] + "pos[1]===" + pos[1] + "perWidth==" + perWidth + "perPx==" + perPx + "movePx==" + movePx);
        } else {
            int perPx = perWidth / 120;
            perPx = perPx == 0 ? 1 : perPx;
            // For values 92–120 the offset subtracts twice the ball's x; 91 and 120 replace it
            // with the fixed points 400 and 600 for a 600-pixel line.
            int movePx = value * perPx + perWidth * 2 - pos[0] * 2;
            if (value == 91) {
                movePx = perWidth * 2;
            } else if (value == 120) {
                movePx = perWidth * 3;
            } else if (value > 120) {
                // Values above 120 go past the third segment by one pixel per unit over 90, up to
                // the line's end.
                movePx = perWidth * 3 + (value - 90);
            }
            movePx = movePx >= widthLine ? widthLine : movePx;
            ObjectAnimator.ofFloat(pressure_iv_ball_two, "translationX", movePx).setDuration(1000).start();
            Log.e("dev", "widthLine==" + widthLine + "pos[0]==" + pos[0] + "pos[1]===" + pos[1] + "perWidth==" + perWidth + "perPx==" + perPx + "movePx==" + movePx);
        }
    }
}
