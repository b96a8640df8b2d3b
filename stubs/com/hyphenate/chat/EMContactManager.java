// Stand-in for the Hyphenate chat SDK (its native library and cloud can't run here): contact invitations, held in
// memory for their user and handed to the contact listener while that user is signed in.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
    /** Invitations not yet handed on, by the invited user: {from, reason}. */
    private final Map<String, List<String[]>> invitations = new HashMap<String, List<String[]>>();
    private EMContactListener listener;

    public void addContact(String username, String reason) throws HyphenateException {
        String from = EMClient.getInstance().getCurrentUser();
        if (from == null) {
            throw new HyphenateException(201, "not logged in");
        }
        if (username == null || username.isEmpty() || username.equals(from)) {
            throw new HyphenateException(101, "invalid username");
        }
        List<String[]> list = invitations.get(username);
        if (list == null) {
            invitations.put(username, list = new ArrayList<String[]>());
        }
        list.add(new String[]{from, reason});
        deliver();
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
        deliver();
    }

    /** Hands the signed-in user's invitations to the listener. */
    void deliver() {
        List<String[]> list = invitations.get(EMClient.getInstance().getCurrentUser());
        if (listener == null || list == null) {
            return;
        }
        invitations.remove(EMClient.getInstance().getCurrentUser());
        for (String[] invitation : list) {
            listener.onContactInvited(invitation[0], invitation[1]);
        }
    }
}
