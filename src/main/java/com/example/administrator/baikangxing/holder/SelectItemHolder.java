/*
 * Renders one bound watch in a selection list. It shows the watch's nickname and an eye icon that
 * marks whether this watch is the selected device for the logged-in chat user.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.BindWatch;
import com.example.administrator.baikangxing.config.Constants;
import com.example.administrator.baikangxing.huan.DemoHelper;

public class SelectItemHolder extends BaseHolder<BindWatch> {
    private TextView select_name;
    private ImageView select_eye;

    @Override
    protected View getHolderView() {
        View inflate = View.inflate(MyApplication.context, R.layout.select_item, null);
        select_name = (TextView) inflate.findViewById(R.id.select_item_tv_name);
        select_eye = (ImageView) inflate.findViewById(R.id.select_item_iv_eye);
        return inflate;
    }

    @Override
    public void bindData(BindWatch bindWatch) {
        select_name.setText(bindWatch.getNickname());
        // The selected device number is stored under Constants.NEW_SELECT_DEVICE_NUM plus the
        // current user name, so each account keeps its own selection. It is read again on every
        // bind.
        String select_device = OperateData.getStringData(MyApplication.context, Constants.NEW_SELECT_DEVICE_NUM + DemoHelper.getInstance().getCurrentUsernName());
        if (bindWatch.getDeviceNumber().equals(select_device)) {
            select_eye.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's layout space. If the stored value is null, equals returns
            // false and the icon is hidden.
            select_eye.setVisibility(View.INVISIBLE);
        }
    }

}
