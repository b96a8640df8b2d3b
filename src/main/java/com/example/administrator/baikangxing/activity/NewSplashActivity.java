/*
 * Shows the first-run splash as three swipeable fragment pages in a ViewPager, with the base title
 * bar hidden. The pages are built in initView and handed to SplashAdapter, and this activity adds
 * no listeners or data of its own.
 */
package com.example.administrator.baikangxing.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.SplashAdapter;
import com.example.administrator.baikangxing.fragment.SplashOneFragment;
import com.example.administrator.baikangxing.fragment.SplashThreeFragment;
import com.example.administrator.baikangxing.fragment.SplashTwoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闪屏页面
 */

public class NewSplashActivity extends BaseActivity {
    private ViewPager splash_vp;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_new_splash;
    }

    @Override
    public void initView() {
        // GONE hides the inherited title bar and also frees its space, so the pager fills the
        // screen.
        base_ll_title.setVisibility(View.GONE);
        //获取控件
        splash_vp = (ViewPager) findViewById(R.id.splash_vp);
        // The pages appear in the order they are added: one, two, three.
        List<Fragment> list = new ArrayList<>();
        list.add(new SplashOneFragment());
        list.add(new SplashTwoFragment());
        list.add(new SplashThreeFragment());

        SplashAdapter adapter = new SplashAdapter(getSupportFragmentManager(),list);
        splash_vp.setAdapter(adapter);


    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

}
