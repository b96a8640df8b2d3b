/*
 * Binds FriendMsgBean items to a list through BasicAdapter; each getHolder call yields a fresh
 * FriendMsgHolder, and the position argument plays no part.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.FriendMsgBean;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.FriendMsgHolder;

import java.util.ArrayList;

public class FriendMsgAdapter extends BasicAdapter<FriendMsgBean> {


    public FriendMsgAdapter(ArrayList<FriendMsgBean> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<FriendMsgBean> getHolder(int position) {
        return new FriendMsgHolder();
    }
}
