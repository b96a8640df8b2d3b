/*
 * Provides BasicAdapter with GoodsListBean data and a new GoodsHolder for each requested row,
 * without looking at the position it receives.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.GoodsListBean;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.GoodsHolder;

import java.util.ArrayList;

public class GoodsAdapter extends BasicAdapter<GoodsListBean> {


    public GoodsAdapter(ArrayList<GoodsListBean> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<GoodsListBean> getHolder(int position) {
        return new GoodsHolder();
    }
}
