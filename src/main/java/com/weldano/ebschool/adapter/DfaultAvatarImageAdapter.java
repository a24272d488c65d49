/*
 * Fills a grid of default avatar cells in which each item is itself a list of image strings. The
 * whole list is handed to the shared loader's list overload of displayImage.
 */
package com.weldano.ebschool.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.weldano.ebschool.R;
import com.weldano.ebschool.utils.gilde.CommonImageLoader;

import java.util.List;

/**
 * @describe 展示默认头像Grid适配器
 *
 */
public class DfaultAvatarImageAdapter extends BaseQuickAdapter<List<String>, BaseViewHolder> {
    public DfaultAvatarImageAdapter(Context context) {
        super(R.layout.default_avatar_item);
    }

    /**
     * The loader receives the full list for one cell; how it uses those strings is decided by that
     * overload.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull List<String> listImg) {
        ImageView img = holder.getView(R.id.img);
        CommonImageLoader.getInstance().displayImage(listImg,img);
    }
}
