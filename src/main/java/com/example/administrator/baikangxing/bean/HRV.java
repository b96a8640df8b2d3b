package com.example.administrator.baikangxing.bean;

import java.util.List;

/**
 * One HRV statistics slot (a day, week or month): min, max and average, and its readings.
 */
public class HRV {
    private String time;
    private String minhrv;
    private String maxhrv;
    private String avghrv;
    private List<DetailBean> detail;

    public String getTime() {
        return time;
    }

    public String getMinhrv() {
        return minhrv;
    }

    public String getMaxhrv() {
        return maxhrv;
    }

    public String getAvghrv() {
        return avghrv;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    /** One reading of the slot. */
    public static class DetailBean {
        private String hrv;
        private String time;

        public String getHrv() {
            return hrv;
        }

        public String getTime() {
            return time;
        }
    }
}
