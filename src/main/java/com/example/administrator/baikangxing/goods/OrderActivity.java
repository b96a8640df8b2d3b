/*
 * Hosts three order fragments as swipeable pages under a tab bar: all orders first, then the pay
 * and collect fragments, in that order. initView finds the pager and the tabs, and initData, which
 * needs both, builds the pages.
 */
package com.example.administrator.baikangxing.goods;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.activity.BaseActivity;
import com.example.administrator.baikangxing.adapter.OrderAdapter;
import com.example.administrator.baikangxing.fragment.AllOrderFragment;
import com.example.administrator.baikangxing.fragment.CollectOrderFragment;
import com.example.administrator.baikangxing.fragment.PayOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */

public class OrderActivity extends BaseActivity {

    private TabLayout order_list_tab;
    private ViewPager order_list_vp;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void initView() {
        setTitles("我的订单");
        base_ib_menu.setVisibility(View.INVISIBLE);
        order_list_tab= (TabLayout) findView(R.id.order_list_tab);
        order_list_vp= (ViewPager) findView(R.id.order_list_vp);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // A fragment's index in this list is its page and tab position, so changing the order of
        // the adds changes the order of the tabs.
        List<Fragment> list=new ArrayList<>();
        list.add(new AllOrderFragment());
        list.add(new PayOrderFragment());
        list.add(new CollectOrderFragment());
        OrderAdapter adapter=new OrderAdapter(getSupportFragmentManager(),list);
        order_list_vp.setAdapter(adapter);
        // Linked after the adapter is set, so the tabs are created from the pager's pages.
        order_list_tab.setupWithViewPager(order_list_vp);
    }
}
