package com.weldano.ebschool.entity

/**
 * Grid entries HomeMoreAdapter shows; type "1".."13" picks the icon.
 */
class HomeMoreEntity {
    var records: ArrayList<RecordsBean>? = null

    class RecordsBean {
        var type: String? = null
        var name: String? = null
        var selected: Boolean = false
    }
}
