/*
 * One blood-pressure reading: its time and its high and low values, all kept as strings and read
 * through getters.
 */
package com.example.administrator.baikangxing.bean;

/**
 * One blood-pressure reading inside a statistics slot (PressureBean).
 */
public class DetailBean {
    private String time;
    private String highpressure;
    private String lowpressure;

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
