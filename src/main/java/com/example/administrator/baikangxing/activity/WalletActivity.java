/*
 * Shows the wallet screen: it inflates activity_wallet, sets the title and hides the base menu
 * button, while its listener and data hooks do nothing.
 */
package com.example.administrator.baikangxing.activity;

import android.view.View;

import com.example.administrator.baikangxing.R;

//我的钱包
public class WalletActivity extends BaseActivity {

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void initView() {

        setTitles("我的钱包");
        base_ib_menu.setVisibility(View.INVISIBLE);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
