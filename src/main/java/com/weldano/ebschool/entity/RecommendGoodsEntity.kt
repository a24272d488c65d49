package com.weldano.ebschool.entity

/**
 * Recommended goods of the Retrofit AllApi; RecommendAdapter shows each item.
 */
class RecommendGoodsEntity {
    var items: ArrayList<ItemsBean>? = null

    class ItemsBean {
        var name: String? = null
        var amount: String? = null
        var type: String? = null
    }
}
