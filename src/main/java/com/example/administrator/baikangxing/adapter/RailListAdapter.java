/*
 * Connects RailListBean items to BasicAdapter; getHolder returns a freshly created RailListHolder
 * each time and ignores the position it is passed.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.RailListBean;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.RailListHolder;

import java.util.ArrayList;

public class RailListAdapter extends BasicAdapter<RailListBean> {


    public RailListAdapter(ArrayList<RailListBean> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<RailListBean> getHolder(int position) {
        return new RailListHolder();
    }


}
