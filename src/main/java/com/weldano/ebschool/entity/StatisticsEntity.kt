/*
 * Holds a sum that only this class can set, plus a nullable list of type, amount and scale
 * entries, with scale starting at 0.0.
 */
package com.weldano.ebschool.entity

class StatisticsEntity {

    var sum: String?=null
        private set

    var item: ArrayList<ItemsBean>?=null

    class ItemsBean  {
        var type: String?=null
        var amount: String?=null
        var scale: Double?=0.0

    }
}
