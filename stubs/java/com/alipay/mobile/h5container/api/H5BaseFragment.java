// Stand-in for the H5 container's H5BaseFragment: the screen part that hosts one H5Page.
package com.alipay.mobile.h5container.api;

public abstract class H5BaseFragment {

    public abstract H5Page getH5Page();
}
