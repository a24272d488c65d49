// Stand-in for the H5 container's (Nebula) H5CoreNode: the node (service or page) a plug-in is
// initialised on.
package com.alipay.mobile.h5container.api;

public interface H5CoreNode {
}
