/*
 * Request body for sendCode: the mobile number and a scene code string.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

/**
 * 验证码
 */
public class SendCodeReq extends BaseEnity {

    public String mobile; // 手机号
    public String sceneCode; // 场景码

}
