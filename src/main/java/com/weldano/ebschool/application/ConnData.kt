package com.weldano.ebschool.application

/**
 * Result and permission callbacks tell requests apart only by these integer codes.
 */
object ConnData {
    //百度
    var BAI_DU = "https://www.baidu.com/"

    /**
     * 是否在选择对应权限
     */
    var isSelect: Boolean = false

    /**
     * 微信公众号appId
     */
    const val WXAPP_ID = "YOUR_WXAPP_ID"//替换自己项目的

    /**
     * 后台开关 true正式  false测试
     */
    const val isProductEnvironment = false

    /**
     * 电话权限
     */
    val REQUEST_PHONE_CODE = 0x06

    /*
    * 相机权限
    */
    val REQUEST_CAMERA = 0x01
    /*
     * 存储卡权限
     */
    val REQUEST_WRITE_EXETRA = 0x02

    /**
     * 拍照
     */
    val CAMARE_CODE = 0x03

    /**
     * 相册
     */
    val PHOTO_CODE = 0x04

    /**
     * 剪切图片
     */
    val CROP_PICTURE = 0x05
}
