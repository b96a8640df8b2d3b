/*
 * Pages the home charts from a fragment list, in list order, and inherits all of its paging from
 * SplashAdapter.
 */
package com.example.administrator.baikangxing.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 首页图表页的适配器：和新手指引页一样，按列表顺序给出各页
 */
public class HomeAdapter extends SplashAdapter {

    public HomeAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
