/*
 * Holds one banner page whose inflated root is itself the ImageView, so the constructor casts the
 * whole view.
 */
package com.weldano.ebschool.adapter.banner;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @describe 图片轮播的viewholder
 */
public class ImageHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageHolder(View view) {
        super(view);
        this.imageView = (ImageView) view;
    }
}
