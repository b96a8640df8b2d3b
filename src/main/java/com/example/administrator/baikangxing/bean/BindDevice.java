/*
 * Serializable item of the user's watch list: device id, nickname, phone, image and thumbnail
 * addresses, guardian and factory, all kept as strings.
 */
package com.example.administrator.baikangxing.bean;

import java.io.Serializable;

/**
 * 用户绑定的一块手表（设备列表的一项）
 */
public class BindDevice implements Serializable {
    /**
     * The watch_list table has a column for each of these seven fields.
     */
    private String devid;
    private String nickname;
    private String phone;
    private String imgurl;
    private String thumbnailurl;
    private String guardian;
    private String factory;

    public String getDevid() {
        return devid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getThumbnailurl() {
        return thumbnailurl;
    }

    public String getGuardian() {
        return guardian;
    }

    public String getFactory() {
        return factory;
    }
}
