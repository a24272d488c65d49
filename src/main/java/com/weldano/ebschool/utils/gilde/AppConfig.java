/*
 * Constants shared by the app: keys and tags for photo selection, a request code for image
 * browsing, the image host, the local image folder and the debug flag.
 */
package com.weldano.ebschool.utils.gilde;

import android.os.Environment;

import com.weldano.ebschool.BuildConfig;

/**
 * INFO : app相关静态变量
 *
 */
public class AppConfig {

    public static final String EXTRA_SEL_PHOTO_LIST = "sel_photo_list";
    public static final String RESELECT = "RESELECT";
    public static final String DELETE = "DELETE";

    public static final int BROWSE_IMAGE = 4;


    //图片服务器地址
    public static final String IMAGE_HOST = "https:///image/";

    //保存本地的图片文件夹
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com/ebschool";

    //是否为调试版
    public static final boolean DEBUG = BuildConfig.DEBUG;

}
