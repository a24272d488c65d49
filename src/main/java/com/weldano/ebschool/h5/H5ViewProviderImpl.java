/*
 * Supplies views to the mPaaS Nebula container: the web content area is an H5WebContentImpl built
 * for the given context.
 */
package com.weldano.ebschool.h5;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;

public class H5ViewProviderImpl implements H5ViewProvider {
    @Override
    public H5WebContentView createWebContentView(Context context) {
        return new H5WebContentImpl(context);
    }

    @Override
    public H5TitleView createTitleView(Context context) {
        // Null, as at 26 and 31: no custom title bar, pull header or navigation menu is supplied
        // here.
        return null;
    }

    @Override
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public H5NavMenuView createNavMenu() {
        return null;
    }
}
