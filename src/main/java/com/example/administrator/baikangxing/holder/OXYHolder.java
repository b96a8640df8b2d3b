/*
 * Builds one row of a blood-oxygen list. getHolderView inflates oxy_item_layout and caches its two
 * text views, and bindData then fills them from an OXYBean, so getHolderView must run before
 * bindData. The time goes through TimeUtils.putOffTTime and the reading is shown as returned.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.OXYBean;
import com.example.administrator.baikangxing.utils.TimeUtils;

public class OXYHolder extends BaseHolder<OXYBean> {
    private TextView oxy_item_tv_time;
    private TextView oxy_item_tv_num;

    @Override
    protected View getHolderView() {
        View inflate = View.inflate(MyApplication.context, R.layout.oxy_item_layout, null);
        oxy_item_tv_time = (TextView) inflate.findViewById(R.id.oxy_item_tv_time);
        oxy_item_tv_num = (TextView) inflate.findViewById(R.id.oxy_item_tv_num);
        return inflate;
    }

    @Override
    public void bindData(OXYBean oxyBean) {

        oxy_item_tv_time.setText(TimeUtils.putOffTTime(oxyBean.getTime()));
        oxy_item_tv_num.setText(oxyBean.getBloodoxygen());
    }
}
