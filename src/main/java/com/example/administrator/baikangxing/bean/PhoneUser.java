/*
 * An immutable name and phone-number pair, set once in the constructor and read through getters.
 */
package com.example.administrator.baikangxing.bean;

/**
 * 手表电话本（或SOS联系人）的一项
 */
public class PhoneUser {
    private String name;
    private String phone;

    public PhoneUser(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
