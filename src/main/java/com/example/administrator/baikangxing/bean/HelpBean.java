/*
 * Holds a help question's title and the address of its page, both read-only through getters.
 */
package com.example.administrator.baikangxing.bean;

import java.io.Serializable;

/**
 * 一个常见问题：标题和说明页面的地址
 */
public class HelpBean implements Serializable {
    private String title;
    private String address;

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}
