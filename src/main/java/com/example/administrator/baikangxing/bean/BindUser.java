/*
 * One user bound to a watch: phone, nickname, and the addresses of the full image and the
 * thumbnail, each read through a getter only.
 */
package com.example.administrator.baikangxing.bean;

/**
 * 绑定了某块手表的一个用户
 */
public class BindUser {
    private String phone;
    private String nickname;
    private String imageurl;
    private String thumbnail;

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
