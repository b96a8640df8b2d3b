package com.example.administrator.baikangxing.bean;

/**
 * One HRV reading: the value and the time it was taken.
 */
public class HRVBean {
    private String hrv;
    private String time;

    public HRVBean(String hrv, String time) {
        this.hrv = hrv;
        this.time = time;
    }

    public String getHrv() {
        return hrv;
    }

    public String getTime() {
        return time;
    }
}
