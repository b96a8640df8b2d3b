/*
 * Shows the phone-number screen: it sets the layout and title and hides the menu button. It
 * registers no listeners and loads no data.
 */
package com.example.administrator.baikangxing.activity;

import android.view.View;

import com.example.administrator.baikangxing.R;

public class PhoneNumberActivity extends BaseActivity {

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_phone_number;
    }

    @Override
    public void initView() {
        setTitles("电话号码");
        base_ib_menu.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
