package com.weldano.ebschool.wxapi

/**
 * EventBus event WXEntryActivity posts with the WeChat auth code ("wechatMin" after a mini program
 * returns); LoginActivity and MyJSApiPlugin wait for it.
 */
class WeChatLoginAction(val code: String)
