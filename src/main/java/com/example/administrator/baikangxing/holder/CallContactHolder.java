package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;

import java.util.Random;

/**
 * 电话簿的holder,仅用于手表通讯录
 */

public class CallContactHolder extends BaseHolder<String> {

    private AvatarImageView watch_image_head;
    private TextView watch_tv_name;

    @Override
    protected View getHolderView() {
        View view = View.inflate(MyApplication.context, R.layout.watch_layout_item, null);
        watch_image_head = (AvatarImageView) view.findViewById(R.id.watch_image_head);
        watch_tv_name = (TextView) view.findViewById(R.id.watch_tv_name);
        return view;
    }

    @Override
    public void bindData(String contactName) {
        // contactName must be non-empty, because substring(0, 1) throws on an empty string. The
        // color index is random in 0–5, so it can change each time the row is rebound.
        watch_image_head.setTextAndColor(contactName.substring(0, 1), AvatarImageView.COLORS[new Random().nextInt(6)]);
        watch_tv_name.setText(contactName);
    }
}
