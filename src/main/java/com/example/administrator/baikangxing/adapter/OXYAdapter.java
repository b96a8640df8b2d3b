/*
 * Binds OXYBean records via BasicAdapter; getHolder constructs a fresh OXYHolder on each call and
 * never reads the position.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.OXYBean;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.OXYHolder;

import java.util.ArrayList;

public class OXYAdapter extends BasicAdapter<OXYBean> {

    public OXYAdapter(ArrayList<OXYBean> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<OXYBean> getHolder(int position) {
        return new OXYHolder();
    }
}
