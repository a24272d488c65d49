package com.weldano.ebschool.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * INFO :  添加view
 */
public class CommonAddView {

    /**
     * 添加view
     *
     * @param mContainer
     * @param view
     */
    public static void addViewItem(ViewGroup mContainer, View view) {
        // The view must not already have a parent, or addView throws.
        mContainer.addView(view);
    }
}
