/*
 * Shows one blood-oxygen value and its time, both passed in by the caller. The title bar takes the
 * steps colour and the menu button is hidden. initData fills the two views found by initView, so
 * initView has to run first.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.utils.TimeUtils;

/**
 * 血氧说明: the blood-oxygen reading (HEART_NUM) and the time it was taken (HEART_TIME).
 */
public class DeclareOxyActivity extends BaseActivity {
    private TextView declare_num, declare_time;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_declare_oxy;
    }

    @Override
    public void initView() {
        base_ll_title.setBackgroundResource(R.color.steps_bg);
        setTitles("血氧说明");
        base_ib_menu.setVisibility(View.INVISIBLE);
        declare_num = (TextView) findView(R.id.declare_tv_num);
        declare_time = (TextView) findView(R.id.declare_tv_time);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The value and time are read under the same HEART_NUM and HEART_TIME keys that the HRV
        // screen uses, so a sender fills them the same way for both.
        declare_num.setText(intent.getStringExtra(Constants.HEART_NUM));
        declare_time.setText(TimeUtils.getSplitTime(intent.getStringExtra(Constants.HEART_TIME)));
    }
}
