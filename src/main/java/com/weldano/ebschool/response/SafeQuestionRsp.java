package com.weldano.ebschool.response;

import java.io.Serializable;

/**
 * One security question as listed on the screens: its text and the value sent for it ("1".."4").
 */
public class SafeQuestionRsp implements Serializable {
    private String name;
    private String value;

    public SafeQuestionRsp() {
    }

    public SafeQuestionRsp(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
