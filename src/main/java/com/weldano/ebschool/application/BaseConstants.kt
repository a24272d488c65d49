package com.weldano.ebschool.application

/**
 * Intent extra key and request code shared across screens.
 */
object BaseConstants {
    /**
    * intent 传递参数时候 key值
    * */
    val KEY = "key"
    /**
     * requestCode
     * */
    val REQUESTCODE = 17
}
