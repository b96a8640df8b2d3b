/*
 * Holds thirteen String fields, each with one getter and one setter. No constructor is declared,
 * so a new instance has every field null until a setter assigns it, and readers must expect null
 * for any field not yet filled. The accessor names follow the JavaBean pattern, so the property
 * names seen through them match the field names exactly, such as sosbook or reset.
 */
package com.example.administrator.baikangxing.bean;

public class WatchFunctions {
    private String factory; //制式
    private String heartrate;
    private String bloodpressure;
    private String passometer;
    private String sleeping;
    private String bloodoxygen;
    private String af;
    private String hrv;
    private String addressbook;
    private String sosbook;
    /**
     * The accessors spell this as a single lowercase word, getBloodpressurecorrect and
     * setBloodpressurecorrect, so a property-based mapper would expect the key
     * bloodpressurecorrect.
     */
    private String bloodpressurecorrect;
    private String reset; //恢复出厂
    /**
     * whitelist, like every other field here, is a String rather than a boolean, so any on or off
     * meaning is decided by the code that interprets the text.
     */
    private String whitelist;

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(String heartrate) {
        this.heartrate = heartrate;
    }

    public String getBloodpressure() {
        return bloodpressure;
    }

    public void setBloodpressure(String bloodpressure) {
        this.bloodpressure = bloodpressure;
    }

    public String getPassometer() {
        return passometer;
    }

    public void setPassometer(String passometer) {
        this.passometer = passometer;
    }

    public String getSleeping() {
        return sleeping;
    }

    public void setSleeping(String sleeping) {
        this.sleeping = sleeping;
    }

    public String getBloodoxygen() {
        return bloodoxygen;
    }

    public void setBloodoxygen(String bloodoxygen) {
        this.bloodoxygen = bloodoxygen;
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

    public String getAddressbook() {
        return addressbook;
    }

    public void setAddressbook(String addressbook) {
        this.addressbook = addressbook;
    }

    public String getSosbook() {
        return sosbook;
    }

    public void setSosbook(String sosbook) {
        this.sosbook = sosbook;
    }

    public String getBloodpressurecorrect() {
        return bloodpressurecorrect;
    }

    public void setBloodpressurecorrect(String bloodpressurecorrect) {
        this.bloodpressurecorrect = bloodpressurecorrect;
    }

    public String getReset() {
        return reset;
    }

    public void setReset(String reset) {
        this.reset = reset;
    }

    public String getWhitelist() {
        return whitelist;
    }

    public void setWhitelist(String whitelist) {
        this.whitelist = whitelist;
    }
}
