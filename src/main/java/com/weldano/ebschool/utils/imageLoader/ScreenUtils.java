/*
 * Returns the current display size in pixels as a two-element array, with width at index 0 and
 * height at index 1.
 */
package com.weldano.ebschool.utils.imageLoader;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * Screen width and height in px.
     */
    public static int[] getScreenBounds(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
