/*
 * Adapts a list of BindUser entries through BasicAdapter, creating a fresh BindUserHolder for each
 * row, whatever the position it is asked for.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.BindUser;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.BindUserHolder;

import java.util.ArrayList;

public class BindUserAdapter extends BasicAdapter<BindUser> {

    public BindUserAdapter(ArrayList<BindUser> bindUsers) {
        super(bindUsers);
    }

    @Override
    protected BaseHolder<BindUser> getHolder(int position) {
        return new BindUserHolder();
    }
}
