/*
 * Binds recommended goods to a row showing name and amount. It passes the item's type, the row's
 * image view and the grid text view to ChangeImageUtils, which sets them from that type.
 */
package com.weldano.ebschool.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.weldano.ebschool.R
import com.weldano.ebschool.entity.RecommendGoodsEntity
import com.weldano.ebschool.utils.ChangeImageUtils

class RecommendAdapter(context: Context,data: ArrayList<RecommendGoodsEntity.ItemsBean>)
    :BaseQuickAdapter<RecommendGoodsEntity.ItemsBean, BaseViewHolder> (R.layout.item_recommend,data){
    override fun convert(viewHolder: BaseViewHolder, item: RecommendGoodsEntity.ItemsBean) {
        // setText returns the holder, so both texts are set in one chained statement.
        viewHolder.setText(R.id.content_tv, item.name)
            .setText(R.id.money_tv, item.amount)
        val type = item.type
        ChangeImageUtils.changeImage(type, viewHolder.getView<ImageView>(R.id.imgrlu_img), viewHolder.getView<TextView>(R.id.rlv_grid_tv))
    }
}
