/*
 * Holds one number, set once by the constructor.
 */
package com.example.administrator.baikangxing.bean;

/**
 * SOS联系人的号码
 */
public class SOSPhoneBean {
    private String phone;

    public SOSPhoneBean(String phone) {
        this.phone = phone;
    }
}
