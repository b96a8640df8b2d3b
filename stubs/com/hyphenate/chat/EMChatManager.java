// Stand-in for the Hyphenate chat SDK (its native library and cloud can't run here): conversations kept in memory.
package com.hyphenate.chat;

public class EMChatManager {
    public void loadAllConversations() {
    }
}
