/*
 * Holds four strings, each null until its setter runs, and returns them through matching getters.
 */
package com.example.administrator.baikangxing.bean;

public class UpdateBean {
    /**
     * UpdateUrl and UpdateContent start with a capital letter, so the lowercase setter parameters
     * do not shadow them and the setters assign them without this.
     */
    private String versionName, UpdateUrl, UpdateContent,ext;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateUrl() {
        return UpdateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        UpdateUrl = updateUrl;
    }

    public String getUpdateContent() {
        return UpdateContent;
    }

    public void setUpdateContent(String updateContent) {
        UpdateContent = updateContent;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
