package com.example.administrator.baikangxing.bean;

import java.util.List;

/**
 * One heart-rate statistics slot (a day, week or month): min, max and average, and its readings.
 */
public class Heart {
    private String time;
    private String minheartrate;
    private String maxheartrate;
    private String avgheartrate;
    private List<DetailBean> detail;

    public String getTime() {
        return time;
    }

    public String getMinheartrate() {
        return minheartrate;
    }

    public String getMaxheartrate() {
        return maxheartrate;
    }

    public String getAvgheartrate() {
        return avgheartrate;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    /** One reading of the slot. */
    public static class DetailBean {
        private String heartrate;
        private String time;

        public String getHeartrate() {
            return heartrate;
        }

        public String getTime() {
            return time;
        }
    }
}
