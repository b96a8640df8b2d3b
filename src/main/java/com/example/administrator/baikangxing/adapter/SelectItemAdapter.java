/*
 * Shows BindWatch items through BasicAdapter, with getHolder building a new SelectItemHolder for
 * every row and the position argument left unused.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.BindWatch;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.SelectItemHolder;

import java.util.ArrayList;

public class SelectItemAdapter extends BasicAdapter<BindWatch> {


    public SelectItemAdapter(ArrayList<BindWatch> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<BindWatch> getHolder(int position) {
        return new SelectItemHolder();
    }
}
