/*
 * Pairs a bloodoxygen reading with its time, both held as strings.
 */
package com.example.administrator.baikangxing.bean;

public class OXYBean {
    private String time;
    private String bloodoxygen;

    /**
     * Arguments come as (bloodoxygen, time), the reverse of the field order, and swapping them
     * still compiles because both are String.
     */
    public OXYBean(String bloodoxygen, String time) {
        this.time = time;
        this.bloodoxygen = bloodoxygen;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBloodoxygen() {
        return bloodoxygen;
    }

    public void setBloodoxygen(String bloodoxygen) {
        this.bloodoxygen = bloodoxygen;
    }
}
