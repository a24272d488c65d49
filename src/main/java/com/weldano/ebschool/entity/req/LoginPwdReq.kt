/*
 * Password-login request in which mobile, loginPwd and pwdFlag (default "1") are mutable, and the
 * fixed codes are body properties, so the data-class equals and copy leave them out.
 */
package com.weldano.ebschool.entity.req

import com.weldano.ebschool.base.BaseEnity

data class LoginPwdReq(
        var mobile: String? = "",

        var loginPwd: String? = "",
        var pwdFlag:String="1"

) : BaseEnity(){
        val channelId:String = "02"

        val transCode:String = "userLogin"

        val loginFlag:String = "1"
        val sourceType:String = "01"

}
