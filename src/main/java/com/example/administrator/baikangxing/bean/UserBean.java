/*
 * Wraps a list of strings. The constructor keeps the caller's list reference rather than a copy,
 * so later changes through either reference show in both.
 */
package com.example.administrator.baikangxing.bean;

import java.util.ArrayList;

public class UserBean {
    public ArrayList<String> usernames;

    public UserBean(ArrayList<String> usernames) {
        this.usernames = usernames;
    }
}
