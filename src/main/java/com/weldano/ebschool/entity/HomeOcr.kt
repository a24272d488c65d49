/*
 * Holds one optional item with nullable id and category strings.
 */
package com.weldano.ebschool.entity

class HomeOcr {
    var item: ItemBean? = null

    class ItemBean {
        var id: String? = null
        var category: String? = null
    }
}
