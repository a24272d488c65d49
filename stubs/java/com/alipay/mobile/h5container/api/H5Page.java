// Stand-in for the H5 container's H5Page: a web page shown by the container.
package com.alipay.mobile.h5container.api;

public interface H5Page {

    H5Bridge getBridge();
}
