package com.weldano.ebschool.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter 长按 事件接口
 */
public interface OnItemLongClickListener {
    /**
     * 长按事件
     * @param holder
     * @param position
     * @param v
     */
    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
}
