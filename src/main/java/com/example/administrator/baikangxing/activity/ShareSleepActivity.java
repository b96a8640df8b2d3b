/*
 * Sleep-share screen that loads activity_share_sleep with a blank title and a hidden toolbar menu
 * button, and sets up nothing else.
 */
package com.example.administrator.baikangxing.activity;

import android.view.View;

import com.example.administrator.baikangxing.R;

public class ShareSleepActivity extends BaseActivity {

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_share_sleep;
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
