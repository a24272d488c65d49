/*
 * Request body for setPassword, pairing a user id with a password.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

/**
 * 设置新密码
 */
public class SetPassWordReq extends BaseEnity {

    public String userid; // 用户id
    public String password; // 密码

}
