// Stand-in for the Hyphenate chat SDK (its native library and cloud can't run here): conversations, none held yet (later issues widen it).
package com.hyphenate.chat;

public class EMChatManager {
    public void loadAllConversations() {
    }
}
