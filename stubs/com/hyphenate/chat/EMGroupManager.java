// Stand-in for the Hyphenate chat SDK (its native library and cloud can't run here): groups, none held yet (later issues widen it).
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
