/*
 * Binds each applet entry to one cell of the item_menu_grid layout. The entry's name goes into the
 * text view, and its image URL goes to the shared CommonImageLoader for the image view.
 */
package com.weldano.ebschool.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldano.ebschool.R;
import com.weldano.ebschool.response.HomeRsp;
import com.weldano.ebschool.utils.gilde.CommonImageLoader;

public class AppletMoreAdapter extends BaseQuickAdapter<HomeRsp.HomeEnity.InfoListDTO, BaseViewHolder> {


    public AppletMoreAdapter(Context context) {
        super(R.layout.item_menu_grid);
    }

    /**
     * Runs for every bound cell, including recycled holders, so the name text is overwritten each
     * time rather than kept from an earlier entry.
     */
    @Override
    protected void convert( BaseViewHolder holder, HomeRsp.HomeEnity.InfoListDTO appletMore  ) {
        holder.setText(R.id.name,appletMore.getName());
        ImageView img = holder.getView(R.id.img);
        CommonImageLoader.getInstance().displayImage(appletMore.getImg(),img);
    }

}
