/*
 * One point of a track: latitude, longitude, time and description as strings. Unlike LocationBean
 * it has no type or battery fields.
 */
package com.example.administrator.baikangxing.bean;

/**
 * 轨迹中的一个定位点（Location 接口按天查询的一项）
 */
public class TrailBean {
    private String lat;
    private String lng;
    private String time;
    private String description;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }
}
