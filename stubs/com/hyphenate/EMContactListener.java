// Stand-in for the Hyphenate chat SDK (its native library and cloud can't run here): what happens to the contacts.
package com.hyphenate;

public interface EMContactListener {
    void onContactAdded(String username);

    void onContactDeleted(String username);

    void onContactInvited(String username, String reason);

    void onFriendRequestAccepted(String username);

    void onFriendRequestDeclined(String username);
}
