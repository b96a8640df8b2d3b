/*
 * Renders OrderListBean entries through BasicAdapter by handing back a new OrderListHolder from
 * every getHolder call, so all rows share a single holder type.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.OrderListBean;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.OrderListHolder;

import java.util.ArrayList;

public class OrderListAdapter extends BasicAdapter<OrderListBean> {


    public OrderListAdapter(ArrayList<OrderListBean> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<OrderListBean> getHolder(int position) {
        return new OrderListHolder();
    }
}
