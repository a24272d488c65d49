// Stand-in for the H5 container's (Nebula) H5ViewProvider: the app's source of page views, set with
// H5Utils.setProvider; the container asks it for each page's web content view.
package com.alipay.mobile.nebula.provider;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;

public interface H5ViewProvider {
    H5WebContentView createWebContentView(Context context);

    H5TitleView createTitleView(Context context);

    H5PullHeaderView createPullHeaderView(Context context, ViewGroup parent);

    H5NavMenuView createNavMenu();
}
