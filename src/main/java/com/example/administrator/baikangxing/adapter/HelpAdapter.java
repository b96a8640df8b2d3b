/*
 * Adapts HelpBean entries through BasicAdapter, creating one new HelpHolder per getHolder call
 * whatever position is requested.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.HelpBean;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.HelpHolder;

import java.util.ArrayList;

public class HelpAdapter extends BasicAdapter<HelpBean> {


    public HelpAdapter(ArrayList<HelpBean> mLists) {
        super(mLists);
    }


    @Override
    protected BaseHolder<HelpBean> getHolder(int position) {
        return new HelpHolder();
    }
}
