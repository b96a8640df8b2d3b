/*
 * Lists PhoneUser entries through BasicAdapter, which receives a new PhoneBookHolder from
 * getHolder for each row regardless of position.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.PhoneUser;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.PhoneBookHolder;

import java.util.ArrayList;

public class PhoneBookAdapter extends BasicAdapter<PhoneUser> {


    public PhoneBookAdapter(ArrayList<PhoneUser> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<PhoneUser> getHolder(int position) {
        return new PhoneBookHolder();
    }
}
