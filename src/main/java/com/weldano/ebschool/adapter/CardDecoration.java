/*
 * Spaces the cards of a two-column grid. Every card gets a top gap, and a wider margin on its
 * outer edge than on the side facing its neighbour.
 */
package com.weldano.ebschool.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldano.ebschool.utils.DisplayUtil;

public class CardDecoration extends RecyclerView.ItemDecoration {
    /**
     * Outer spacing is 15dp and inner spacing is 5dp, both converted to pixels once per
     * decoration.
     */
    private int outerSpacing;
    private int innerSpacing;
    private int decorationTop;

    public CardDecoration(Context context) {
        outerSpacing = DisplayUtil.dip2px(context, 15.0f);
        innerSpacing = DisplayUtil.dip2px(context, 5.0f);
    }

    /**
     * Even layout positions get the left-column offsets and odd positions the right-column ones.
     * With 5dp inner and 15dp outer, position 0 gets left 15 and right 5, and position 1 gets left
     * 5 and right 15, so the two cards are 10dp apart. Every card gets a 10dp top gap. A position
     * of -1 matches neither branch, so its left and right stay at the 0 set just before.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildLayoutPosition(view);
        outRect.top = innerSpacing * 2;
        outRect.left = 0;
        outRect.right = 0;
        if (position % 2 == 0) {
            outRect.left = outerSpacing;
            outRect.right = innerSpacing;
        } else if (position % 2 == 1) {
            outRect.left = innerSpacing;
            outRect.right = outerSpacing;
        }
    }
}
