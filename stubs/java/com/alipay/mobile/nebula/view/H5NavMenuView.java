// Stand-in for the H5 container's (Nebula) H5NavMenuView: a view type an H5ViewProvider supplies.
package com.alipay.mobile.nebula.view;

public interface H5NavMenuView {
}
