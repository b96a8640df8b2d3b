/*
 * The message string is stored once at construction and has no getter.
 */
package com.example.administrator.baikangxing.bean;

/**
 * EventBus 消息：定位页切换了选中的设备，首页据此重新加载
 */
public class SelectBean {
    private String msg;

    public SelectBean(String msg) {
        this.msg = msg;
    }
}
