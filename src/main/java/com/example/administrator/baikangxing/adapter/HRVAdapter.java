/*
 * Shows HRVBean records through BasicAdapter; getHolder always constructs a new HRVHolder and
 * ignores the position argument.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.HRVBean;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.HRVHolder;

import java.util.ArrayList;

public class HRVAdapter extends BasicAdapter<HRVBean> {

    public HRVAdapter(ArrayList<HRVBean> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<HRVBean> getHolder(int position) {
        return new HRVHolder();
    }
}
