/*
 * An immutable pair of the requesting user's name and the reason sent with the friend request.
 */
package com.example.administrator.baikangxing.bean;

/**
 * 一条好友申请：申请人和理由
 */
public class FriendMsgBean {
    private String username;
    private String reason;

    public FriendMsgBean(String username, String reason) {
        this.username = username;
        this.reason = reason;
    }

    public String getUsername() {
        return username;
    }

    public String getReason() {
        return reason;
    }
}
