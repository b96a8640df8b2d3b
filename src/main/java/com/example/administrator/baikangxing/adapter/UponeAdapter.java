package com.example.administrator.baikangxing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Pages of UpOneActivity: one measure fragment per tab, titled by the name at the same index.
 */
public class UponeAdapter extends SplashAdapter {
    private List<String> name_list;

    public UponeAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> list, List<String> name_list) {
        super(fm, list);
        this.name_list = name_list;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return name_list.get(position);
    }
}
