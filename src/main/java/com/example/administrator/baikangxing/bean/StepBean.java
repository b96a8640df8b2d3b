/*
 * Pairs a passometer value with a time, both as strings. Both stay null until their setters are
 * called, because no constructor sets them.
 */
package com.example.administrator.baikangxing.bean;

public class StepBean {
    private String passometer;
    private String time;

    public String getPassometer() {
        return passometer;
    }

    public void setPassometer(String passometer) {
        this.passometer = passometer;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
