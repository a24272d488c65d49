/*
 * Holds shared string constants, including an intent extra key for loading text.
 */
package com.weldano.ebschool.utils.h5Click;

public class Constants {
    public static final String TAG = "";
    public static final String INTENT_LOADING_TEXT = "INTENT_LOADING_TEXT";
}
