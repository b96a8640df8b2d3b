/*
 * Carries a low and a high heart value as plain ints, set together by the constructor and
 * changeable one at a time through the setters.
 */
package com.example.administrator.baikangxing.bean;

public class HeartPointBean {
    private int low_heart;
    private int high_heart;

    /**
     * Argument order is low first, then high, matching the field order.
     */
    public HeartPointBean(int low_heart, int high_heart) {
        this.low_heart = low_heart;
        this.high_heart = high_heart;
    }

    public int getLow_heart() {
        return low_heart;
    }

    public void setLow_heart(int low_heart) {
        this.low_heart = low_heart;
    }

    public int getHigh_heart() {
        return high_heart;
    }

    public void setHigh_heart(int high_heart) {
        this.high_heart = high_heart;
    }
}
