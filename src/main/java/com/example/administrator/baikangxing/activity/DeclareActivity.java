/*
 * Shows a heart-rate reading and its time from the intent extras, and slides a ball image along a
 * scale image to a spot for that rate. setView splits the line's measured width into four equal
 * parts and chooses the offset by range. Values up to 90 fall in the first part, 91 to 127 from
 * the first boundary on, and higher values from the second boundary on. Some exact values get
 * fixed spots at the boundaries. The offset is applied as an animated translationX over one
 * second.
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

/**
 * 心率说明
 */
public class DeclareActivity extends BaseActivity {
    private TextView declare_num, declare_time;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_declare_activity;
    }

    private ImageView id_ivBall;
    private ImageView id_Line;

    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.heart_bg);
        setTitles("心率说明");
        base_ib_menu.setVisibility(View.INVISIBLE);
        id_ivBall = (ImageView) findView(R.id.id_ivBall);
        id_Line = (ImageView) findView(R.id.id_Line);
        declare_num = (TextView) findView(R.id.declare_tv_num);
        declare_time = (TextView) findView(R.id.declare_tv_time);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String heart_num = intent.getStringExtra(Constants.HEART_NUM);
        String heart_time = intent.getStringExtra(Constants.HEART_TIME);
        // Integer.parseInt throws NumberFormatException when the HEART_NUM extra is missing or not
        // a whole number.
        setView(Integer.parseInt(heart_num));
        declare_num.setText(heart_num);
        declare_time.setText(TimeUtils.getSplitTime(heart_time));
    }

    // 按心率所在区间把小球移动到刻度条上对应位置
    private void setView(final int value) {
        // The ball offset is measured in pixels of the line's natural width, split into quarters
        // below.
        int widthLine = getWidth(id_Line);
        int[] pos = getLocation(id_ivBall);
        // Integer division: a 400 px line gives perWidth 100.
        int perWidth = widthLine / 4;
        int perPx, movePx;
        if (value <= 90) {
            // Pixels per beat, floored, with 0 raised to 1; e.g. perWidth 100 gives 100 / 90 = 1,
            // so value 60 moves 60 px.
            perPx = perWidth / 90;
            if (perPx == 0) {
                perPx = 1;
            }
            movePx = value * perPx;
            // 90 is placed at the first boundary minus half the ball's window x, e.g. 100 - 20 / 2
            // = 90 with pos[0] 20.
            if (value == 90) {
                movePx = perWidth - pos[0] / 2;
            }
            ObjectAnimator.ofFloat(id_ivBall, "translationX", movePx).setDuration(1000).start();
            Log.e("DeclareActivity", "widthLine==" + widthLine + "pos[0]==" + pos[0] + "pos[1]===" + pos[1] + "perWidth==" + perWidth + "perPx==" + perPx + "movePx==" + movePx);
        } else if (value <= 127 && value > 90) {
            perPx = perWidth / 127;
            if (perPx == 0) {
                perPx = 1;
            }
            // With perWidth 100 and pos[0] 20, perPx is 100 / 127 = 0, raised to 1, so value 100
            // moves 100 + 100 - 20 = 180 px.
            movePx = (value * perPx + perWidth) - pos[0];

            if (value == 91) {
                // The range ends are pinned: 91 at the first boundary and 127 at the second, each
                // less half the ball's x.
                movePx = perWidth - pos[0] / 2;
            } else if (value == 127) {
                movePx = (perWidth * 2) - pos[0] / 2;
            }
            ObjectAnimator.ofFloat(id_ivBall, "translationX", movePx).setDuration(1000).start();
            Log.e("DeclareActivity", "widthLine==" + widthLine + "pos[0]==" + pos[0] + "pos[1]===" + pos[1] + "perWidth==" + perWidth + "perPx==" + perPx + "movePx==" + movePx);
        } else {
            perPx = perWidth / 155;
            if (perPx == 0) {
                perPx = 1;
            }
            // With perWidth 100, pos[0] 20 and value 140, perPx is 1 and movePx is 140 + 200 - 40
            // = 300.
            movePx = value * perPx + (perWidth * 2) - pos[0] * 2;
            if (value == 128) {
                movePx = (perWidth * 2);
            } else if (value == 155) {
                movePx = (perWidth * 3);
            } else if (value > 155) {
                // Beyond 155 the ball moves one pixel per beat past the third boundary, e.g. value
                // 170 with perWidth 100 gives 300 + 45 = 345.
                movePx = ((perWidth * 3) + value - 125);
            }
            // Checked last, so this cap overrides the fixed spots above whenever value is at least
            // widthLine.
            if (value >= widthLine) {
                movePx = widthLine;
            }
            ObjectAnimator.ofFloat(id_ivBall, "translationX", movePx).setDuration(1000).start();
            Log.e("DeclareActivity", "widthLine==" + widthLine + "pos[0]==" + pos[0] + "pos[1]===" + pos[1] + "perWidth==" + perWidth + "perPx==" + perPx + "movePx==" + movePx);
        }
    }

    private int getWidth(ImageView view) {
        // UNSPECIFIED with size 0 lets the view report its own desired size, without depending on
        // the parent's layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        view.getMeasuredHeight();
        return view.getMeasuredWidth();
    }

    private int[] getLocation(ImageView view) {
        int[] position = new int[2];
        // Fills position with the view's x and y in window coordinates; setView uses x as the
        // ball's offset from the window edge.
        view.getLocationInWindow(position);
        return position;
    }

}
