/*
 * Lets BasicAdapter render AfBean rows by returning a new AfHolder for every requested position,
 * since the position argument is ignored.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.AfBean;
import com.example.administrator.baikangxing.holder.AfHolder;
import com.example.administrator.baikangxing.holder.BaseHolder;

import java.util.ArrayList;

public class AfAdapter extends BasicAdapter<AfBean> {

    public AfAdapter(ArrayList<AfBean> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<AfBean> getHolder(int position) {
        return new AfHolder();
    }
}
