/*
 * Hooks a base screen calls in order: layout resource, then view binding, then data setup.
 */
package com.weldano.ebschool.base

import android.os.Bundle
import android.view.View

interface IBase {
    /**
     * 布局资源文件
     * */
    fun getContentLayout(): Int
    /**
     * 绑定界面UI
     * */
    fun bindView(view: View, savedInstanceState: Bundle?)
    /**
     * 初始化数据
     * */
    fun initData()
}
