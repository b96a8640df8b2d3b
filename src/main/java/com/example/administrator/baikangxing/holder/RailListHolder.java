/*
 * Displays one rail entry in a list. It fills the name view and a second view whose text gives the
 * alarm type, chosen from the bean's isin flag.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.RailListBean;

public class RailListHolder extends BaseHolder<RailListBean> {
    private TextView rail_list_item_tv_name;
    private TextView rail_list_item_tv_isin;

    @Override
    protected View getHolderView() {
        View inflate = View.inflate(MyApplication.context, R.layout.rail_list_item, null);
        rail_list_item_tv_name = (TextView) inflate.findViewById(R.id.rail_list_item_tv_name);
        rail_list_item_tv_isin = (TextView) inflate.findViewById(R.id.rail_list_item_tv_isin);
        return inflate;
    }

    @Override
    public void bindData(RailListBean railListBean) {
        rail_list_item_tv_name.setText(railListBean.getName());
        // Only the exact string "1" selects the entry-alarm label. "0", an empty string or any
        // other value falls to the leaving-alarm label, and a null flag throws
        // NullPointerException.
        if (railListBean.getIsin().equals("1")) {
            rail_list_item_tv_isin.setText("进入报警");
        } else {
            rail_list_item_tv_isin.setText("走出报警");
        }

    }
}
