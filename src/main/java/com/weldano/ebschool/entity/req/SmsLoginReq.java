/*
 * Request body for smsLogin: the mobile number and its verification code.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

/**
 * 验证码登陆
 */
public class SmsLoginReq extends BaseEnity {

    public String mobile; // 手机号
    public String verify;//验证码

}
