/*
 * A phone-book row for a bound watch, showing the device image and a label built from its
 * nickname.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.BindDevice;

/**
 * 电话簿的holder,用于手表设备
 */
public class CallHolder extends BaseHolder<BindDevice> {

    private AvatarImageView watch_image_head;
    private TextView watch_tv_name;

    @Override
    protected View getHolderView() {
        View view = View.inflate(MyApplication.context, R.layout.watch_dev_layout_item, null);
        watch_image_head = (AvatarImageView) view.findViewById(R.id.watch_dev_image_head);
        watch_tv_name = (TextView) view.findViewById(R.id.watch_dev_tv_name);
        return view;
    }

    @Override
    public void bindData(BindDevice bindDevice) {
        // A null or empty image URL loads the local head drawable directly. Otherwise that URL is
        // loaded, with head used as both the placeholder and the error image.
        if (bindDevice.getImgurl() == null || bindDevice.getImgurl().equals("")) {
            Glide.with(MyApplication.context)
                    .load(R.drawable.head)
                    .placeholder(R.drawable.head)
                    .into(watch_image_head);
        } else {
            Glide.with(MyApplication.context)
                    .load(bindDevice.getImgurl())
                    .placeholder(R.drawable.head)
                    .error(R.drawable.head)
                    .into(watch_image_head);
        }
        // "的手表" is appended to the nickname; a nickname "A" shows "A的手表", and a null nickname
        // shows "null的手表".
        watch_tv_name.setText(String.format("%s的手表", bindDevice.getNickname()));
    }
}
