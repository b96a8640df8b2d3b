/*
 * A list row that shows a bound user's avatar, nickname and phone number.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.BindUser;

public class BindUserHolder extends BaseHolder<BindUser> {

    private AvatarImageView bind_user_image;
    private TextView bind_user_name;
    private TextView bind_user_phone;
    private View view;

    @Override
    protected View getHolderView() {
        view = View.inflate(MyApplication.context, R.layout.bind_user_item, null);
        bind_user_image = (AvatarImageView) view.findViewById(R.id.bind_user_image);
        bind_user_name = (TextView) view.findViewById(R.id.bind_user_name);
        bind_user_phone = (TextView) view.findViewById(R.id.bind_user_phone);
        return view;
    }

    @Override
    public void bindData(BindUser bindUser) {
        bind_user_name.setText(bindUser.getNickname());
        bind_user_phone.setText(bindUser.getPhone());
        // A null or empty image URL loads the local head drawable. Otherwise the thumbnail URL is
        // loaded, with head used as both the placeholder and the error image.
        if (bindUser.getImageurl() == null || bindUser.getImageurl().equals("")) {
            // Glide is given the application context, so these loads follow the application's
            // lifecycle rather than that of the screen showing the list.
            Glide.with(MyApplication.context)
                    .load(R.drawable.head)
                    .placeholder(R.drawable.head)
                    .into(bind_user_image);
        } else {
            Glide.with(MyApplication.context)
                    .load(bindUser.getThumbnail())
                    .placeholder(R.drawable.head)
                    .error(R.drawable.head)
                    .into(bind_user_image);
        }
    }
}
