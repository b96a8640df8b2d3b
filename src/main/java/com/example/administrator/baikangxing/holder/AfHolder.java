/*
 * A list row that shows one AfBean as a formatted time and a yes/no mark.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.AfBean;
import com.example.administrator.baikangxing.utils.TimeUtils;

public class AfHolder extends BaseHolder<AfBean> {

    private TextView af_item_tv_time;
    private TextView af_item_tv_num;
    /**
     * Kept alongside holderView; bindData uses only the two text views.
     */
    private View view;

    @Override
    protected View getHolderView() {
        view = View.inflate(MyApplication.context, R.layout.af_item_layout, null);
        af_item_tv_time = (TextView) view.findViewById(R.id.af_item_tv_time);
        af_item_tv_num = (TextView) view.findViewById(R.id.af_item_tv_num);
        return view;
    }

    @Override
    public void bindData(AfBean afBean) {
        af_item_tv_time.setText(TimeUtils.putOffTTime(afBean.getTime()));
        // "0" shows "有", and any other value shows "无", including null; putting the constant first
        // keeps a null af from throwing.
        if ("0".equals(afBean.getAf())) {
            af_item_tv_num.setText("有");
        } else {
            af_item_tv_num.setText("无");
        }
    }
}
