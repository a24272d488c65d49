/*
 * Pairs a display name with a URL in two public, mutable fields.
 */
package com.weldano.ebschool.entity;

/**
 * 路线选择
 */
public class VideoLineBean {
    public String name;
    public String url;

    public VideoLineBean(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
