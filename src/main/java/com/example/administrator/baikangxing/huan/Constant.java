/*
 * Holds string keys for the chat screens: ids for the new-friends, groups, chat-room and robot
 * list items, a robot message attribute key, the account conflict, removed and forbidden values,
 * and two change action names. It extends EaseConstant, so the base constants are reachable
 * through it too.
 */
package com.example.administrator.baikangxing.huan;

import com.hyphenate.easeui.EaseConstant;

public class Constant extends EaseConstant{
    /**
     * 新朋友
     */
    public final static String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * 群聊
     */
    public final static String GROUP_USERNAME = "item_groups";
    /**
     * 聊天室
     */
    public final static String CHAT_ROOM = "item_chatroom";
    /**
     * robot
     */
    public final static String CHAT_ROBOT = "item_robots";
    public final static String MESSAGE_ATTR_ROBOT_MSGTYPE= "msgtype";
    /**
     * 账号在别处登录
     */
    public final static String ACCOUNT_CONFLICT = "conflict";
    /**
     * 账号被移除
     */
    public final static String ACCOUNT_REMOVED = "account_removed";
    /**
     * 账号被封禁
     */
    public final static String ACCOUNT_FORBIDDEN = "user_forbidden";

    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

}
