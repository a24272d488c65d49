/*
 * Request body for getUpdateUser, sent inside BaseReq: user id, nickname, avatar URL and
 * signature.
 */
package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

public class UpdataUserInfoReq extends BaseEnity {
    public String userid; // 用户id
    public String nickName; //	昵称
    public String avatar;  // 头像url
    public String personSignature; // 个性签名
}
