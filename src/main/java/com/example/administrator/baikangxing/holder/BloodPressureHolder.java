/*
 * A list row that shows one blood pressure reading with its time. The reading is green inside the
 * ranges checked below and red outside them.
 */
package com.example.administrator.baikangxing.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.BloodPressureBean;
import com.example.administrator.baikangxing.utils.TimeUtils;
import com.example.administrator.baikangxing.utils.Utils;

/**
 * 血压
 */

public class BloodPressureHolder extends BaseHolder<BloodPressureBean> {

    private TextView bloodpressure_item_tv_time;
    private TextView bloodpressure_item_tv_num;

    @Override
    protected View getHolderView() {
        View view = View.inflate(MyApplication.context, R.layout.bloodpressure_list_item, null);
        bloodpressure_item_tv_time = (TextView) view.findViewById(R.id.bloodpressure_item_tv_time);
        bloodpressure_item_tv_num = (TextView) view.findViewById(R.id.bloodpressure_item_tv_num);
        return view;
    }

    @Override
    public void bindData(BloodPressureBean bloodPressureBean) {
        // Both pressure strings must be non-null, since trim() is called on them before
        // conversion.
        String avghighpressure = bloodPressureBean.getHighpressure().trim();
        String avglowpressure = bloodPressureBean.getLowpressure().trim();
        int low_pressure = Utils.stringToInt(avglowpressure);
        int high_pressure = Utils.stringToInt(avghighpressure);
        // The low value is printed first and then the high value; low 80 and high 130 show
        // "80/130".
        bloodpressure_item_tv_num.setText(String.format("%s/%s", low_pressure, high_pressure));
        bloodpressure_item_tv_time.setText(TimeUtils.putOffTTime(bloodPressureBean.getTime()));
        // The reading is green only when low is between 60 and 90 and high is between 120 and 140,
        // with both ends included; for example, 80/130 is green, while 95/130 and 80/145 are red.
        if (60 <= low_pressure && low_pressure <= 90 && 120 <= high_pressure && high_pressure <= 140) {
            bloodpressure_item_tv_num.setTextColor(Color.GREEN);
        } else {
            bloodpressure_item_tv_num.setTextColor(Color.RED);
        }
    }
}
