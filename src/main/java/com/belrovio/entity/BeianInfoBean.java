/*
 * Mutable holder of three strings with a getter and setter for each; nothing is validated or
 * defaulted, so an unset field reads back as null.
 */
package com.belrovio.entity;

public class BeianInfoBean {
    private String beian_url;
    private String need_beian;
    private String platform;

    public String getBeian_url() {
        return beian_url;
    }

    public String getNeed_beian() {
        return need_beian;
    }

    public String getPlatform() {
        return platform;
    }

    public void setBeian_url(String beian_url) {
        this.beian_url = beian_url;
    }

    public void setNeed_beian(String need_beian) {
        this.need_beian = need_beian;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
