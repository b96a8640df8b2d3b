/*
 * A list row for the help and feedback list that shows only each HelpBean's title.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.HelpBean;

/**
 * 帮助与反馈
 */

public class HelpHolder extends BaseHolder<HelpBean> {

    private TextView help_tv_title;

    @Override
    protected View getHolderView() {
        // Only help_tv_title is looked up here, and bindData rewrites it on every bind.
        View view = View.inflate(MyApplication.context, R.layout.help_item_layout, null);
        help_tv_title = (TextView) view.findViewById(R.id.help_tv_title);
        return view;
    }

    @Override
    public void bindData(HelpBean helpBean) {
        help_tv_title.setText(helpBean.getTitle());
    }
}
