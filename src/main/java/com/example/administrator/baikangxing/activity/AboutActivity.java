/*
 * Static about screen: sets the title and hides the header's right-hand menu button. Everything
 * else comes from the activity_about layout, with no listeners or data.
 */
package com.example.administrator.baikangxing.activity;

import android.view.View;

import com.example.administrator.baikangxing.R;

public class AboutActivity extends BaseActivity {
    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        setTitles("关于百益搜");
        base_ib_menu.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
