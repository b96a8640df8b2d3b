/*
 * Displays BindDevice items through BasicAdapter, with getHolder returning a new CallHolder per
 * call whatever the position passed in.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.BindDevice;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.CallHolder;

import java.util.ArrayList;

public class CallAdapter extends BasicAdapter<BindDevice> {

    public CallAdapter(ArrayList<BindDevice> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<BindDevice> getHolder(int position) {
        return new CallHolder();
    }
}
