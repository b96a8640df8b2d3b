// Stand-in for the Hyphenate chat SDK (its native library and cloud can't run here): a conversation's messages, in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {Chat, GroupChat}

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public boolean isGroup() {
        return type == EMConversationType.GroupChat;
    }

    /** The messages, oldest first. */
    public List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /** The newest message, or null when there is none. */
    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    void appendMessage(EMMessage message) {
        messages.add(message);
    }
}
