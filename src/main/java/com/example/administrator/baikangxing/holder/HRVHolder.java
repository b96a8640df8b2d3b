/*
 * A list row that shows one HRV reading: its formatted time and the hrv value as given.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.HRVBean;
import com.example.administrator.baikangxing.utils.TimeUtils;

/**
 * hrv
 */

public class HRVHolder extends BaseHolder<HRVBean> {

    private TextView hrv_item_tv_time;
    private TextView hrv_item_tv_num;

    @Override
    protected View getHolderView() {
        View view = View.inflate(MyApplication.context, R.layout.hrv_item_layout, null);
        hrv_item_tv_time = (TextView) view.findViewById(R.id.hrv_item_tv_time);
        hrv_item_tv_num = (TextView) view.findViewById(R.id.hrv_item_tv_num);
        return view;
    }

    @Override
    public void bindData(HRVBean hrvBean) {
        hrv_item_tv_time.setText(TimeUtils.putOffTTime(hrvBean.getTime()));
        // The value is shown as stored, with no parsing and no colour, unlike the heart rate and
        // blood pressure rows.
        hrv_item_tv_num.setText(hrvBean.getHrv());
    }
}
