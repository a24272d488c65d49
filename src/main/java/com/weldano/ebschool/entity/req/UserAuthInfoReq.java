package com.weldano.ebschool.entity.req;

import com.weldano.ebschool.base.BaseEnity;

/**
 * 用户认证入参
 */
public class UserAuthInfoReq  extends BaseEnity{
    //"name":"",//姓名
    public String name;
    //"number":"",//证件号码
    public String number;
    //"phone":"",//电话
    public String phone;
    //"code":"",//验证码
    public String code;
    //"verify":"",
    public String verify;
    //"type":""//类型 0.身份证 1.军官证 2.港澳通行证  3.台胞证  4.学生  5.教师  6. 200系列 10.护照
    public int type;

}
