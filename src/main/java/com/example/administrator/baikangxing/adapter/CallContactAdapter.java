/*
 * Feeds plain String entries to BasicAdapter and builds a new CallContactHolder for every row
 * regardless of its position.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.CallContactHolder;

import java.util.ArrayList;

public class CallContactAdapter extends BasicAdapter<String> {


    public CallContactAdapter(ArrayList<String> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<String> getHolder(int position) {
        return new CallContactHolder();
    }
}
