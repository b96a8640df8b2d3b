package com.example.administrator.baikangxing.bean;

/**
 * One blood-pressure reading: low and high pressure and the time it was taken.
 */
public class BloodPressureBean {
    private String time;
    private String highpressure;
    private String lowpressure;

    public BloodPressureBean(String time, String highpressure, String lowpressure) {
        this.time = time;
        this.highpressure = highpressure;
        this.lowpressure = lowpressure;
    }

    public String getTime() {
        return time;
    }

    public String getHighpressure() {
        return highpressure;
    }

    public String getLowpressure() {
        return lowpressure;
    }
}
