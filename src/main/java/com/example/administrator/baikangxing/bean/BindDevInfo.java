/*
 * Serializable record of a watch's binding: device id, nickname and phone, the guardian's name and
 * phone, and a user id. All of them are set once in the constructor and read through getters.
 */
package com.example.administrator.baikangxing.bean;

import java.io.Serializable;

/**
 * 手表的绑定信息：设备本身和它的监护人（绑定查询返回102时传给添加手表界面）
 */
public class BindDevInfo implements Serializable {
    private String devid;
    private String nickname;
    private String phone;
    private String guardian_name;
    private String guardian_phone;
    private String user_id;

    /**
     * Each argument is stored as given, with no checks, and there are no setters, so the values
     * stay fixed.
     */
    public BindDevInfo(String devid, String nickname, String phone, String guardian_name, String guardian_phone, String user_id) {
        this.devid = devid;
        this.nickname = nickname;
        this.phone = phone;
        this.guardian_name = guardian_name;
        this.guardian_phone = guardian_phone;
        this.user_id = user_id;
    }

    public String getDevid() {
        return devid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getGuardian_name() {
        return guardian_name;
    }

    public String getGuardian_phone() {
        return guardian_phone;
    }

    public String getUser_id() {
        return user_id;
    }
}
