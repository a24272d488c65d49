/*
 * Supplies the LoadSir error page, whose view is the layout_error resource.
 */
package com.weldano.ebschool.weight.loadCallBack

import com.weldano.ebschool.R
import com.kingja.loadsir.callback.Callback

/**
 * 错误
 */
class ErrorCallback : Callback() {
    override fun onCreateView(): Int {

        return R.layout.layout_error
    }
}
