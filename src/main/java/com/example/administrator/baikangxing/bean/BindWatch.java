/*
 * An immutable pair of a watch's nickname and device number, both set in the constructor.
 */
package com.example.administrator.baikangxing.bean;

/**
 * 设备选择列表的一项：手表的昵称和设备号
 */
public class BindWatch {
    private String nickname;
    private String deviceNumber;

    public BindWatch(String nickname, String deviceNumber) {
        this.nickname = nickname;
        this.deviceNumber = deviceNumber;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }
}
