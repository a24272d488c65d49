/*
 * Supplies the LoadSir empty-data page by inflating the layout_empty resource.
 */
package com.weldano.ebschool.weight.loadCallBack

import com.weldano.ebschool.R
import com.kingja.loadsir.callback.Callback

/**
 * 暂无数据
 */
class EmptyCallback : Callback() {
    override fun onCreateView(): Int {

        return R.layout.layout_empty
    }
}
