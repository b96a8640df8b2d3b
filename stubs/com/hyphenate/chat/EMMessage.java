// Stand-in for the Hyphenate chat SDK (its native library and cloud can't run here): a message, kept in memory.
package com.hyphenate.chat;

public class EMMessage {
    public enum ChatType {Chat, GroupChat}

    private static long lastTime;
    private final String from;
    private final String to;
    private final EMMessageBody body;
    private final long msgTime;
    private ChatType chatType = ChatType.Chat;

    private EMMessage(String from, String to, EMMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
        synchronized (EMMessage.class) {
            // Later messages always get a later time, so the newest stays last even within one millisecond.
            lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
            msgTime = lastTime;
        }
    }

    /** A text from the signed-in user to a user or, with setChatType(GroupChat), a group. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), to, new EMTextMessageBody(content));
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
