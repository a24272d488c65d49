package com.weldano.ebschool.entity.req;

import java.io.Serializable;

/**
 * 微信绑定
 */
public class BindPhoneReq implements Serializable {
    /**
     * Argument of vxBind; unset fields stay null.
     */
    public String verify;//验证码

    public String openId;//是	用户唯一标识

    public String mobile;//是	手机号

}
