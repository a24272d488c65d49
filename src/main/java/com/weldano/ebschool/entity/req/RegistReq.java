/*
 * Request body for getRegister: mobile number, verification code and password strings.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

/**
 * 注册
 */
public class RegistReq extends BaseEnity {

    public String mobile; // 手机号
    public String verify; // 验证码
    public String password; //密码

}
