/*
 * Keeps one lazily created helper that starts the chat SDK with a context, stores the logged-in
 * chat account name under a fixed key through OperateData, and passes logout straight to the SDK.
 */
package com.example.administrator.baikangxing.huan;

import android.content.Context;

import com.example.administrator.baikangxing.Dao.OperateData;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 环信聊天的入口：初始化聊天SDK，记住当前登录的聊天帐号
 */
public class DemoHelper {
    private static final String CURRENT_USERNAME = "current_username";
    private static DemoHelper instance;

    private DemoHelper() {
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public void init(Context context) {
        EMClient.getInstance().init(context);
    }

    /**
     * 当前登录的聊天帐号，没有时为"null"
     */
    public String getCurrentUsernName() {
        return OperateData.getStringData(null, CURRENT_USERNAME);
    }

    /**
     * DevChatFragment builds its device list key from this name.
     */
    public void setCurrentUserName(String username) {
        OperateData.saveStringData(null, CURRENT_USERNAME, username);
    }

    /**
     * 退出聊天服务器
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }
}
