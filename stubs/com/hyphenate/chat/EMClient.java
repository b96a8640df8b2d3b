// Stand-in for the Hyphenate chat SDK (its native library and cloud can't run here): a sign-in kept in memory, and its chat, group and contact managers.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    /** Any non-empty user and password sign in; callbacks run on the caller's thread. */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(202, "invalid user or password");
            return;
        }
        currentUser = username;
        callback.onSuccess();
        contactManager.deliver();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        if (currentUser == null) {
            callback.onError(212, "not logged in");
            return;
        }
        currentUser = null;
        callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
