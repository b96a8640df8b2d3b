/*
 * Serializable shipping step: the place where the parcel was received and the time, both kept as
 * strings.
 */
package com.example.administrator.baikangxing.bean;

import java.io.Serializable;

/**
 * 物流信息的一步（GetOrderNews 的 expressinfo）
 */
public class ExpressBean implements Serializable {
    private String AcceptStation;
    private String AcceptTime;

    public String getAcceptStation() {
        return AcceptStation;
    }

    public String getAcceptTime() {
        return AcceptTime;
    }
}
