/*
 * Holds the server base address and the endpoint paths used by AllApi.
 */
package com.weldano.ebschool.network

class ApiAddress {
    /**
     * These must be const val because AllApi uses them as annotation arguments, which have to be
     * compile-time constants.
     */
    companion object {
        /*************** 接口地址 ****************************************/
        const val api = "https://203.0.113.10:8080"

        const val userLogin = "/user/login"                                 //用户登录
        const val SAGE_PSD = "/user/safe_modify_password"                   //修改用户密码

        const val createAccount = "/ocr/createAccount"                      //创建账簿
        const val distinguishAccount = "/ocr/distinguishAccount"             //票据识别
        const val queryAccount = "/ocr/queryAccount"                        //获取首页
        const val statisticsAccount = "/ocr/statisticsAccount"              //统计页面
        const val recommendGoods = "/ocr/recommendGoods"                    //推荐商品
        const val recommendGoodsByRate = "/ocr/recommendGoodsByRate"        //按比率推荐商品
    }
}
