// Stand-in for the EaseUI kit of the Hyphenate chat SDK (not served in the form the app calls): the keys of a chat's arguments.
package com.hyphenate.easeui;

public class EaseConstant {
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
}
