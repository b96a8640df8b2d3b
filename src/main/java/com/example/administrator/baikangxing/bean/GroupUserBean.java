/*
 * A group id with its member list. Each member is an EaseUserBean under the nested name UsersBean,
 * which adds no fields.
 */
package com.example.administrator.baikangxing.bean;

import java.util.List;

/**
 * 一个群组和它的成员
 */
public class GroupUserBean {
    private String groupid;
    private List<UsersBean> users;

    public String getGroupid() {
        return groupid;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public static class UsersBean extends EaseUserBean {
    }
}
