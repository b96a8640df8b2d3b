/*
 * Shows the step-sharing layout with an empty title and the menu button hidden; it loads no data
 * and sets no listeners.
 */
package com.example.administrator.baikangxing.activity;

import android.view.View;

import com.example.administrator.baikangxing.R;

/**
 * 描述:分享步数界面
 */

public class StepshareActivity  extends BaseActivity{

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_stepshare;
    }

    @Override
    public void initView() {
        setTitles("");
        base_ib_menu.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
