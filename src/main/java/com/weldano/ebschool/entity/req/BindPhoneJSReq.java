/*
 * Carries a user id and a code for mobileBind, given through the only declared constructor.
 */
package com.weldano.ebschool.entity.req;

import java.io.Serializable;

/**
 * 微信绑定
 */
public class BindPhoneJSReq implements Serializable {

    public String userid;
    public String code;

    public BindPhoneJSReq(String userid, String code) {
        this.userid = userid;
        this.code = code;
    }
}
