package com.example.administrator.baikangxing.bean;

/**
 * One heart-rate reading: the rate and the time it was taken.
 */
public class HeartBean {
    private String heartrate;
    private String time;

    public HeartBean(String heartrate, String time) {
        this.heartrate = heartrate;
        this.time = time;
    }

    public String getHeartrate() {
        return heartrate;
    }

    public String getTime() {
        return time;
    }
}
