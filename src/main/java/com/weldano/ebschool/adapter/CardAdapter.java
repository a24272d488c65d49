/*
 * Shows each card entry only as an image, loaded through the shared loader with a radius argument
 * of 5. Name and click fields are not drawn here.
 */
package com.weldano.ebschool.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldano.ebschool.R;
import com.weldano.ebschool.response.HomeRsp;
import com.weldano.ebschool.utils.gilde.CommonImageLoader;

public class CardAdapter extends BaseQuickAdapter<HomeRsp.HomeEnity.InfoListDTO, BaseViewHolder> {
    public CardAdapter(Context context) {
        super(R.layout.card_item_grid);
    }

    /**
     * No click handling is set here; HomePageAdapter attaches the item click listener when it
     * creates the card grid.
     */
    @Override
    protected void convert(BaseViewHolder holder, HomeRsp.HomeEnity.InfoListDTO card) {

        ImageView img = holder.getView(R.id.img);
        CommonImageLoader.getInstance().displayImageRadius(card.getImg(),img,5);
    }
}
