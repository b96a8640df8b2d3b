/*
 * Holds one set of watch readings as thirteen String fields, each filled by the constructor and
 * then replaceable one at a time through its setter. Values stay as text, so converting them to
 * numbers and handling null or empty strings is left to whoever reads them.
 */
package com.example.administrator.baikangxing.bean;

public class HomeInfo {
    private String watch_factory;
    private String step_time;
    private String heartrate;
    private String bloodoxygen;
    private String passometer;
    /**
     * lng and lat are kept as two separate strings, so code that needs a position must read both,
     * and either one is null if the constructor was given null.
     */
    private String lng;
    private String lat;
    private String sleeptime;
    private String deepsleeptime;
    /**
     * The pressure pair is stored as two independent strings, and nothing in this class relates
     * one to the other.
     */
    private String lowpresure;
    private String highpresure;
    private String af;
    private String hrv;

    /**
     * Parameter order differs from field order: step_time is the eleventh argument, after
     * highpresure, and af and hrv come last. Because every argument is a String, a swapped
     * position still compiles and stores the value in the wrong field. For example, HomeInfo(f,
     * hr, bo, p, lng, lat, st, dst, lp, hp, t, a, h) puts t into step_time, a into af and h into
     * hrv.
     */
    public HomeInfo(String watch_factory, String heartrate, String bloodoxygen, String passometer, String lng, String lat, String sleeptime, String deepsleeptime, String lowpresure, String highpresure, String step_time, String af, String hrv) {
        this.watch_factory = watch_factory;
        this.heartrate = heartrate;
        this.bloodoxygen = bloodoxygen;
        this.passometer = passometer;
        this.lng = lng;
        this.lat = lat;
        this.sleeptime = sleeptime;
        this.deepsleeptime = deepsleeptime;
        this.lowpresure = lowpresure;
        this.highpresure = highpresure;
        this.step_time=step_time;
        this.af = af;
        this.hrv = hrv;
    }

    public String getAf() {
        return af;
    }

    public void setAf(String af) {
        this.af = af;
    }

    public String getHrv() {
        return hrv;
    }

    public void setHrv(String hrv) {
        this.hrv = hrv;
    }

    public String getWatch_factory() {
        return watch_factory;
    }

    public void setWatch_factory(String watch_factory) {
        this.watch_factory = watch_factory;
    }

    public String getStep_time() {
        return step_time;
    }

    public void setStep_time(String step_time) {
        this.step_time = step_time;
    }

    public String getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(String heartrate) {
        this.heartrate = heartrate;
    }

    public String getBloodoxygen() {
        return bloodoxygen;
    }

    public void setBloodoxygen(String bloodoxygen) {
        this.bloodoxygen = bloodoxygen;
    }

    public String getPassometer() {
        return passometer;
    }

    public void setPassometer(String passometer) {
        this.passometer = passometer;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getSleeptime() {
        return sleeptime;
    }

    public void setSleeptime(String sleeptime) {
        this.sleeptime = sleeptime;
    }

    public String getDeepsleeptime() {
        return deepsleeptime;
    }

    public void setDeepsleeptime(String deepsleeptime) {
        this.deepsleeptime = deepsleeptime;
    }

    public String getLowpresure() {
        return lowpresure;
    }

    public void setLowpresure(String lowpresure) {
        this.lowpresure = lowpresure;
    }

    public String getHighpresure() {
        return highpresure;
    }

    public void setHighpresure(String highpresure) {
        this.highpresure = highpresure;
    }
}
