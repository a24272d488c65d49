// Stand-in for the H5 container's H5Service: the container's service that knows the pages shown.
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5BaseFragment;

public abstract class H5Service {

    public abstract H5BaseFragment getTopH5BaseFragment();
}
