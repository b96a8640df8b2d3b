/*
 * Wraps HeartBean records for BasicAdapter, returning a newly built HeartHolder from getHolder for
 * every position, so every row looks alike.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.HeartBean;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.HeartHolder;

import java.util.ArrayList;

public class HeartAdapter extends BasicAdapter<HeartBean>  {


    public HeartAdapter(ArrayList<HeartBean> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<HeartBean> getHolder(int position) {
        return new HeartHolder();
    }
}
