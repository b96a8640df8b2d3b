/*
 * Builds the tabbed lower part of the product page: a ViewPager holding three child fragments, and
 * a TabLayout whose tab labels come from the page titles. initView reads good_id and builds the
 * adapter, which gives each child the same Bundle holding good_id; the tabs are then linked to the
 * pager.
 */
package com.example.administrator.baikangxing.goods.goodsfragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 商品详情页面的 viewPager+Tablayout
 */

public class Fragment_ViewPager extends BaseFragment {
    /**
     * Maps each tab title to its page and is filled by the adapter constructor; insertion order
     * gives the page order.
     */
    private LinkedHashMap<String, Fragment> fragments;
    private String good_id;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_viewpager;
    }

    @Override
    public void initView() {
        // Must run before the adapter is built, because the adapter's constructor copies good_id
        // into the children's Bundle.
        good_id = getArguments().getString("good_id");
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        TabLayout tab = (TabLayout) rootView.findViewById(R.id.tab);
        // The child fragment manager is used because the pages live inside this fragment.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tab.setupWithViewPager(viewPager);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the keys of fragments in insertion order, so index 0 is "商品介绍", 1 is "规格参数" and 2
         * is "包装售后". getItem and getPageTitle both index into this list, which keeps each tab
         * label matched to its page.
         */
        private ArrayList<String> titles;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new LinkedHashMap<>();
            GoodInfo_ScrollFragment goodInfo_scrollFragment = new GoodInfo_ScrollFragment();
            // One Bundle is shared by all three pages, so each page gets the same good_id.
            Bundle bundle = new Bundle();
            bundle.putString("good_id", good_id);
            goodInfo_scrollFragment.setArguments(bundle);
            fragments.put("商品介绍", goodInfo_scrollFragment);

            Fragment_ListView fragment_listView = new Fragment_ListView();
            fragment_listView.setArguments(bundle);
            fragments.put("规格参数", fragment_listView);

            Fragment_View fragment_view = new Fragment_View();
            fragment_view.setArguments(bundle);
            fragments.put("包装售后", fragment_view);

            titles = new ArrayList<>();
            titles.addAll(fragments.keySet());
        }

        @Override
        public Fragment getItem(int position) {
            // Each call for a position returns the same instance built in the constructor; no new
            // fragment is created here.
            return fragments.get(titles.get(position));
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
