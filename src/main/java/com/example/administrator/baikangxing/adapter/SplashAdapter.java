/*
 * Pages a list of fragments in list order, with the page count taken from the list size.
 */
package com.example.administrator.baikangxing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 新手指引页面的适配器
 */
public class SplashAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference and never checked, so it must be non-null before getCount or getItem is
     * called.
     */
    private List<Fragment> list;

    public SplashAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
