/*
 * Hosts a ChatFragment for one conversation. It takes the peer id from the "number" extra and the
 * chat type from "chatType" (default 1), and passes them to the fragment as userId and chatType.
 * The title bar is hidden. The static activityInstance points at the live screen from initView
 * until onDestroy clears it.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.huan.ChatFragment;
import com.example.administrator.baikangxing.utils.LogUtil;

/**
 * 聊天
 */
public class ChatActivity extends BaseActivity {
    /**
     * Static handle to the open chat screen; set in initView and reset to null in onDestroy.
     */
    public static ChatActivity activityInstance;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public void initView() {
        base_ll_title.setVisibility(View.GONE);
        activityInstance=this;

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        String number = intent.getStringExtra("number");
        LogUtil.e("开始和"+number+"的用户聊天");

        // Falls back to 1 when the starting intent carries no chatType.
        int chatType = intent.getIntExtra("chatType", 1);
        //new出ChatFragment
        ChatFragment chatFragment = new ChatFragment();

        //传入参数
        Bundle args = new Bundle();
        args.putInt("chatType", chatType);
        args.putString("userId", number);
        chatFragment.setArguments(args);
        // Adds a ChatFragment into chat_frame unless a recreated screen has got its own back.
        if (getSupportFragmentManager().findFragmentById(R.id.chat_frame) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.chat_frame, chatFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after the superclass teardown so the static field does not keep a destroyed
        // activity reachable.
        activityInstance=null;
    }
}
