// Stand-in for the Hyphenate chat SDK (its native library and cloud can't run here): each signed-in user's
// conversations, kept in memory; a sent message lands in its conversation, and a one-to-one message also in the recipient's.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

    public void loadAllConversations() {
    }

    /** The signed-in user's conversations by id. */
    public Map<String, EMConversation> getAllConversations() {
        return conversationsOf(String.valueOf(EMClient.getInstance().getCurrentUser()));
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> all = conversations.get(user);
        if (all == null) {
            conversations.put(user, all = new LinkedHashMap<String, EMConversation>());
        }
        return all;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return conversationOf(String.valueOf(EMClient.getInstance().getCurrentUser()), id, type, createIfNotExists);
    }

    /** The user's conversation with id, made when it is missing and createIfNotExists. */
    private EMConversation conversationOf(String user, String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversationsOf(user).get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversationsOf(user).put(id, conversation);
        }
        return conversation;
    }

    /** Files the message in the sender's conversation and, in a one-to-one chat, in the recipient's conversation with the sender. */
    public void sendMessage(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        getConversation(message.getTo(), type, true).appendMessage(message);
        if (type == EMConversation.EMConversationType.Chat) {
            conversationOf(message.getTo(), message.getFrom(), type, true).appendMessage(message);
        }
    }
}
