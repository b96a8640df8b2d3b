/*
 * Connects BloodPressureBean records to BasicAdapter; getHolder ignores the position and returns a
 * new BloodPressureHolder each time, so all rows share one layout type.
 */
package com.example.administrator.baikangxing.adapter;

import com.example.administrator.baikangxing.bean.BloodPressureBean;
import com.example.administrator.baikangxing.holder.BaseHolder;
import com.example.administrator.baikangxing.holder.BloodPressureHolder;

import java.util.ArrayList;

public class BloodPressureAdapter extends BasicAdapter<BloodPressureBean> {

    public BloodPressureAdapter(ArrayList<BloodPressureBean> mLists) {
        super(mLists);
    }

    @Override
    protected BaseHolder<BloodPressureBean> getHolder(int position) {
        return new BloodPressureHolder();
    }
}
