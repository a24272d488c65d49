/*
 * Holds app-wide constants: a local image directory under external storage, keys and codes for
 * picking and browsing photos, and an image host prefix.
 */
package com.weldano.ebschool.application;

import android.os.Environment;

/**
 * @describe 应用程序配置参数
 */

public class AppConfig {

    /**
     * 应用文件存储根据目录
     */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com/ebschool";

    /**
     * Request code for the image browsing screen.
     */
    public static final int BROWSE_IMAGE = 0X04;
    //选中图片列表
    public static final String EXTRA_SEL_PHOTO_LIST = "sel_photo_list";
    public static final String DELETE = "DELETE";
    //重新选择图片
    public static final String RESELECT = "RESELECT";

    /**
     * 域名
     */
    public static final String IMAGE_HOST = "https:///image/";


}
