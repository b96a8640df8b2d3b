/*
 * Holds a float sleepTime and an int sleepType, which are set only through the setters.
 */
package com.example.administrator.baikangxing.bean;

public class SleepBean {

    /**
     * With no constructor declared, a new instance starts at 0.0f and 0 until the setters run.
     */
    private float sleepTime;
    private int sleepType;

    public int getSleepType() {
        return sleepType;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public float getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(float sleepTime) {
        this.sleepTime = sleepTime;
    }
}
