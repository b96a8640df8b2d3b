package com.example.administrator.baikangxing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Pages of UpOneActivity: one measure fragment per tab, titled by the name at the same index.
 */
public class UponeAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    private List<String> name_list;

    public UponeAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> list, List<String> name_list) {
        super(fm);
        this.list = list;
        this.name_list = name_list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return name_list.get(position);
    }
}
