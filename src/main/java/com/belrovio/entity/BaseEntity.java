/*
 * Common fields of every backend answer: code, message, status and filing info, filled by name
 * from snake_case keys. imgByteArray is transient, so Gson skips it in both directions.
 */
package com.belrovio.entity;

public class BaseEntity {
    private int rsp_code;
    private String rsp_msg;
    private int rsp_status;
    private BeianInfoBean beian_info;
    private transient byte[] imgByteArray;

    public int getRsp_code() {
        return rsp_code;
    }

    public String getRsp_msg() {
        return rsp_msg;
    }

    public int getRsp_status() {
        return rsp_status;
    }

    public BeianInfoBean getBeian_info() {
        return beian_info;
    }

    public void setImgByteArray(byte[] imgByteArray) {
        this.imgByteArray = imgByteArray;
    }
}
