package com.weldano.ebschool.h5;

import android.content.Context;
import android.webkit.WebView;

import com.alipay.mobile.nebula.view.H5WebContentView;

/**
 * The web content view H5ViewProviderImpl gives the H5 container for each page: a plain WebView.
 */
public class H5WebContentImpl extends WebView implements H5WebContentView {
    public H5WebContentImpl(Context context) {
        super(context);
    }
}
