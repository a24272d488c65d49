/*
 * A RecyclerView layout manager whose only override returns null instead of default layout params.
 */
package com.weldano.ebschool.weight.pulltozoomview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * <ul>
 * <strong>Introduction:</strong>
 * <li>瀑布式布局</li>
 * </ul>
 */
public class SpannableStaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }
}
