/*
 * Pages the order fragments and gives each one a tab title.
 */
package com.example.administrator.baikangxing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 我的订单页面的适配器：全部、待付款、已付款三页，标题给 TabLayout
 */
public class OrderAdapter extends SplashAdapter {
    /**
     * Titles are picked by page position, so the fragment list must follow this order and hold at
     * most three pages.
     */
    private static final String[] TITLES = {"全部", "待付款", "已付款"};

    public OrderAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
