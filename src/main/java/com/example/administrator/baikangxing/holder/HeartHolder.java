/*
 * A list row that shows one heart rate reading with its time. The reading is coloured by comparing
 * it with low and high limits that are read from stored settings each time the row is bound.
 */
package com.example.administrator.baikangxing.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.HeartBean;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.example.administrator.baikangxing.utils.TimeUtils;

public class HeartHolder extends BaseHolder<HeartBean> {

    private TextView heart_item_num;
    private TextView heart_item_time;

    @Override
    protected View getHolderView() {
        View view = View.inflate(MyApplication.context, R.layout.heart_item_layout, null);
        heart_item_time = (TextView) view.findViewById(R.id.heart_item_tv_time);
        heart_item_num = (TextView) view.findViewById(R.id.heart_item_tv_num);
        return view;
    }

    @Override
    public void bindData(HeartBean heartBean) {
        //获取到心率的默认阈值
        int heart_low = OperateData.getIntData(MyApplication.context, Constants.HEART_LOW);
        // Both limits are read again on every bind, so changed settings apply the next time a row
        // is bound.
        int heart_high = OperateData.getIntData(MyApplication.context, Constants.HEART_HIGH);
        heart_item_time.setText(TimeUtils.putOffTTime(heartBean.getTime()));
        heart_item_num.setText(heartBean.getHeartrate());
        LogUtil.e("获取到的心率阈值：" + heart_high + "__" + heart_low);
        //设置心率的阈值

        if (heart_high != 0 && heart_low != 0) {
            // heartrate must be an integer string here, because Integer.valueOf throws
            // NumberFormatException on anything else, including null. With limits 60 and 100, "75"
            // is green and "110" is red; both ends count as inside.
            if (heart_low <= Integer.valueOf(heartBean.getHeartrate()) && Integer.valueOf(heartBean.getHeartrate()) <= heart_high) {
                heart_item_num.setTextColor(Color.GREEN);
            } else {
                heart_item_num.setTextColor(Color.RED);
            }
        } else {
            // Reached when either limit is 0: the range check is skipped and the reading is shown
            // green.
            heart_item_num.setTextColor(Color.GREEN);
        }
    }
}
