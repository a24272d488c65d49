/*
 * Request body for pwdLogin: a mobile number and password, both plain strings.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

/**
 * 密码登陆
 */
public class PwdLoginReq extends BaseEnity {

    public String mobile; // 手机号
    public String password;//密码

}
