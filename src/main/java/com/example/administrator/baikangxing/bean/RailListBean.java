/*
 * Serializable fence record in which every field is a string. isin, the coordinates and the radius
 * in meters must be parsed, or compared as text, before use.
 */
package com.example.administrator.baikangxing.bean;

import java.io.Serializable;

/**
 * 手表的一个电子围栏：圆心、半径（米）、名称，isin为1时进入报警，否则走出报警
 */
public class RailListBean implements Serializable {
    private String devid;
    private String name;
    private String isin;
    private String lat;
    private String lng;
    private String radius;

    public String getDevid() {
        return devid;
    }

    public String getName() {
        return name;
    }

    public String getIsin() {
        return isin;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getRadius() {
        return radius;
    }
}
