/*
 * Hosts a DevChatFragment for voice talk with a device. It copies the number, name and chatType
 * extras (chatType defaulting to 1) into the fragment's userId, name and chatType arguments.
 * Unlike ChatActivity, all of this is done in initView and initData stays empty, and the fragment
 * is added under a tag so it can be found again.
 */
package com.example.administrator.baikangxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.administrator.baikangxing.R;
import com.example.administrator.baikangxing.huan.DevChatFragment;

/**
 * 语音对讲界面
 */
public class ChatVoiceActivity extends BaseActivity {
    @Override
    public int getContentViewLayoutId() {
        return R.layout.activity_chat_voice;
    }

    @Override
    public void initView() {
        base_ll_title.setVisibility(View.GONE);
        Intent intent=getIntent();
        String number = intent.getStringExtra("number");
        String name = intent.getStringExtra("name");
        // Defaults to 1 when the intent has no chatType extra.
        int chatType = intent.getIntExtra("chatType", 1);
        DevChatFragment chatFragment = new DevChatFragment();
        //传入参数
        Bundle args = new Bundle();
        args.putInt("chatType", chatType);
        args.putString("userId", number);
        args.putString("name",name);
        chatFragment.setArguments(args);
        // The transaction is begun before the check but committed only when no tagged fragment
        // exists yet.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Tagged with the class name so the fragment can later be looked up by tag; a recreated
        // screen has got its own back and adds none.
        if (fragmentManager.findFragmentByTag(DevChatFragment.class.getName()) == null) {
            transaction.add(R.id.chat_voice_frame,chatFragment,DevChatFragment.class.getName()).commit();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }
}
