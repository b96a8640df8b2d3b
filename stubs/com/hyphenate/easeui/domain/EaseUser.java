// Stand-in for the EaseUI kit of the Hyphenate chat SDK (not served in the form the app calls): a user's profile.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}
