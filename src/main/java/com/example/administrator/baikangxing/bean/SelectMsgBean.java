/*
 * The message string is stored once at construction and has no getter.
 */
package com.example.administrator.baikangxing.bean;

/**
 * EventBus 消息：首页切换了选中的设备，定位页据此重新加载
 */
public class SelectMsgBean {
    private String msg;

    public SelectMsgBean(String msg) {
        this.msg = msg;
    }
}
