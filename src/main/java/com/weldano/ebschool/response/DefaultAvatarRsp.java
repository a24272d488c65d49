package com.weldano.ebschool.response;

import com.weldano.ebschool.base.BaseRsp;

import java.util.List;

/**
 *- 获取默认头像响应体。
 */
public class DefaultAvatarRsp extends BaseRsp<List<String>> {

}
