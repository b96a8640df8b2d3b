// Stand-in for the Hyphenate chat SDK (its native library and cloud can't run here): groups kept in memory.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
