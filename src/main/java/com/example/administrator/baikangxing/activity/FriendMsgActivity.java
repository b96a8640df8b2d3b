/*
 * Lists incoming friend invitations as they arrive from the EMClient contact listener. initView
 * builds the list view and its adapter over the list field, and initListener registers the
 * listener. Only onContactInvited adds a row (username and reason) and then notifies the adapter.
 * Every other contact event is only logged.
 */
package com.example.administrator.baikangxing.activity;

import android.view.View;
import android.widget.ListView;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.adapter.FriendMsgAdapter;
import com.example.administrator.baikangxing.bean.FriendMsgBean;
import com.example.administrator.baikangxing.utils.LogUtil;
import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;

public class FriendMsgActivity extends BaseActivity {
    private ListView friend_msg_lv;
    private FriendMsgAdapter adapter;
    private ArrayList<FriendMsgBean> list =new ArrayList<FriendMsgBean>();


    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_friend_msg;
    }

    @Override
    public void initView() {
        setTitles("申请与通知");
        base_ib_menu.setVisibility(View.INVISIBLE);
        friend_msg_lv=(ListView)findView(R.id.friend_msg_lv);
        adapter=new FriendMsgAdapter(list);
        friend_msg_lv.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

        // The listener uses adapter, so initView must have created it before this registration
        // runs.
        EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
            //好友请求被同意
            public void onFriendRequestAccepted(String username) {
                LogUtil.e("好友请求被同意");
            }
            //好友请求被拒绝
            public void onFriendRequestDeclined(String username) {
                LogUtil.e("好友请求被拒绝");
            }
            //收到好友邀请
            public void onContactInvited(String username, String reason) {
                LogUtil.e("收到好友邀请" + username+"原因："+reason);
                // Each invitation appends a new row, so repeated invitations from the same user
                // show as separate entries.
                list.add(new FriendMsgBean(username, reason));
                adapter.notifyDataSetChanged();
            }
            //被删除时回调此方法
            public void onContactDeleted(String username) {
                LogUtil.e("被删除时回调此方法");
            }

            //增加了联系人时回调此方法
            public void onContactAdded(String username) {
                LogUtil.e("增加了联系人时回调此方法");
            }
        });

    }


}
