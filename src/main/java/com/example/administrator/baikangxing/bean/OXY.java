package com.example.administrator.baikangxing.bean;

import java.util.List;

/**
 * One blood-oxygen statistics slot (a day, week or month): min, max and average, and its readings.
 */
public class OXY {
    private String time;
    private String minbloodoxygen;
    private String maxbloodoxygen;
    private String avgbloodoxygen;
    private List<DetailBean> detail;

    public String getTime() {
        return time;
    }

    public String getMinbloodoxygen() {
        return minbloodoxygen;
    }

    public String getMaxbloodoxygen() {
        return maxbloodoxygen;
    }

    public String getAvgbloodoxygen() {
        return avgbloodoxygen;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    /** One reading of the slot. */
    public static class DetailBean {
        private String bloodoxygen;
        private String time;

        public String getBloodoxygen() {
            return bloodoxygen;
        }

        public String getTime() {
            return time;
        }
    }
}
