/*
 * One friend entry, either a user or a watch as given by usertype, with an id, a nickname and
 * image addresses. The friends and groups tables store these same five columns.
 */
package com.example.administrator.baikangxing.bean;

/**
 * 一个好友（用户或手表）
 */
public class EaseUserBean {
    private String userid;
    private String usertype;
    private String nickname;
    private String imgurl;
    private String thumbnailurl;

    public String getUserid() {
        return userid;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getThumbnailurl() {
        return thumbnailurl;
    }
}
