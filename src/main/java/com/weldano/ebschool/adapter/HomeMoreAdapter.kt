/*
 * Binds each grid entry to its name and to an icon chosen by the entry's type string. It then
 * marks the icon selected from the entry's flag, so the selector drawable shows the matching
 * state. Data and the adapter_grid_item layout go straight to BaseQuickAdapter, which calls
 * convert for each visible row.
 */
package com.weldano.ebschool.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.weldano.ebschool.R
import com.weldano.ebschool.entity.HomeMoreEntity

class HomeMoreAdapter(context: Context,data: ArrayList<HomeMoreEntity.RecordsBean>)
    :BaseQuickAdapter<HomeMoreEntity.RecordsBean, BaseViewHolder> (R.layout.adapter_grid_item,data){
    override fun convert(viewHolder: BaseViewHolder, item: HomeMoreEntity.RecordsBean) {
        val type = item.type
        viewHolder.setText(R.id.name, item.name)
        // Types "1" through "13" each map to their own selector drawable; for example "7" gives
        // home_icon7_selector. Any other value, including null, leaves the ImageView's current
        // drawable untouched.
        when (type) {
            "1" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon1_selector)
            }
            "2" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon2_selector)
            }
            "3" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon3_selector)
            }
            "4" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon4_selector)
            }
            "5" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon5_selector)
            }
            "6" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon6_selector)
            }
            "7" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon7_selector)
            }
            "8" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon8_selector)
            }
            "9" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon9_selector)
            }
            "10" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon10_selector)
            }
            "11" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon11_selector)
            }
            "12" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon12_selector)
            }
            "13" -> {
                viewHolder.setImageResource(R.id.img, R.drawable.home_icon13_selector)
            }
            else -> {
            }
        }
        // Set after the drawable so the selector just applied shows the item's selected state;
        // this runs for every type, matched or not.
        val img = viewHolder.getView<ImageView>(R.id.img)
        img.isSelected = item.selected
    }
}
