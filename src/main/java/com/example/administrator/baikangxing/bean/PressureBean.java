package com.example.administrator.baikangxing.bean;

import java.util.List;

/**
 * One blood-pressure statistics slot (a day, week or month): the averages and its readings.
 */
public class PressureBean {
    private String time;
    private String avgminheartrate;
    private String avghighpressure;
    private List<DetailBean> detail;

    public String getTime() {
        return time;
    }

    /** The average low pressure of the slot. */
    public String getAvgminheartrate() {
        return avgminheartrate;
    }

    public String getAvghighpressure() {
        return avghighpressure;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }
}
