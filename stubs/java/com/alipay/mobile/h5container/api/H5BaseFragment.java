// Stand-in for the H5 container's (Nebula) H5BaseFragment: the holder of the page on top.
package com.alipay.mobile.h5container.api;

public class H5BaseFragment {
    private final H5Page page;

    public H5BaseFragment(H5Page page) {
        this.page = page;
    }

    public H5Page getH5Page() {
        return page;
    }
}
