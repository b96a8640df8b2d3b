package com.example.administrator.baikangxing.bean;

/**
 * One AF reading: "0" means AF was found.
 */
public class AfBean {
    private String af;
    private String time;

    public String getAf() {
        return af;
    }

    public String getTime() {
        return time;
    }
}
