/*
 * Supplies a LoadSir empty-data page drawn from the card-style layout_card_empty resource.
 */
package com.weldano.ebschool.weight.loadCallBack

import com.weldano.ebschool.R
import com.kingja.loadsir.callback.Callback

/**
 * 暂无数据
 */
class EmptyCardCallback : Callback() {
    override fun onCreateView(): Int {
        return R.layout.layout_card_empty
    }
}
