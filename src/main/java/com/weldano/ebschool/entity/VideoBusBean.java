/*
 * Holds one string flag, IsFloat, set through the constructor or setter and read back with
 * getIsFloat.
 */
package com.weldano.ebschool.entity;

/**
 * 视频类
 */
public class VideoBusBean {
    private String IsFloat;

    public String getIsFloat() {
        return IsFloat;
    }

    public void setIsFloat(String isFloat) {
        IsFloat = isFloat;
    }

    public VideoBusBean(String isFloat) {
        IsFloat = isFloat;
    }
}
