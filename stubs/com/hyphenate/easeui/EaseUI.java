// Stand-in for the EaseUI kit of the Hyphenate chat SDK (not served in the form the app calls): where user profiles come from.
package com.hyphenate.easeui;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();
    private EaseUserProfileProvider userProvider;

    public static EaseUI getInstance() {
        return instance;
    }

    /** The app's source of user profiles; null while the app has set none. */
    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }
}
