/*
 * A list row that shows one FriendMsgBean's username and reason text.
 */
package com.example.administrator.baikangxing.holder;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.baikangxing.MyApplication;
import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.bean.FriendMsgBean;

public class FriendMsgHolder extends BaseHolder<FriendMsgBean> {

    private TextView friend_msg_tv_item_username;
    private TextView friend_msg_tv_item_reason;

    @Override
    protected View getHolderView() {
        // The views are looked up once, when the holder is built. bindData only copies two
        // strings, so rebinding a recycled row simply overwrites them.
        View view = View.inflate(MyApplication.context, R.layout.friend_msg_list_item, null);
        friend_msg_tv_item_username = (TextView) view.findViewById(R.id.friend_msg_tv_item_username);
        friend_msg_tv_item_reason = (TextView) view.findViewById(R.id.friend_msg_tv_item_reason);
        return view;
    }

    @Override
    public void bindData(FriendMsgBean friendMsgBean) {
        friend_msg_tv_item_username.setText(friendMsgBean.getUsername());
        friend_msg_tv_item_reason.setText(friendMsgBean.getReason());
    }
}
