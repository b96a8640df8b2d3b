/*
 * One watch location fix: latitude and longitude, time, type, battery level and a description. All
 * are kept as strings, so callers must parse the coordinates themselves.
 */
package com.example.administrator.baikangxing.bean;

/**
 * 手表的一次定位（Location 接口 latest 的一项）
 */
public class LocationBean {
    private String lat;
    private String lng;
    private String time;
    private String type;
    private String batterycap;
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

    public String getType() {
        return type;
    }

    public String getBatterycap() {
        return batterycap;
    }

    public String getDescription() {
        return description;
    }
}
