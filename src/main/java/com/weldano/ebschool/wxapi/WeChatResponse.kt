/*
 * Holds a WeChat user profile together with session and user ids.
 */
package com.weldano.ebschool.wxapi

import java.io.Serializable

/**
 * Every field is non-null and mutable; Serializable lets an instance be put into an Intent extra
 * or Bundle.
 */
class WeChatResponse (
        var country: String,
        var unionid: String,
        var city: String,
        var openid: String,
        var sex: String,
        var reg_chnl_id: String,
        var mobile: String,
        var privilege: List<String>,
        var sessionId: String,
        var userId: String,
        var province: List<String>,
        var nickname: String,
        var icon: String
): Serializable
