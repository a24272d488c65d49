// Stand-in for the H5 container's (Nebula) APWebView: the web view type its callbacks name.
package com.alipay.mobile.nebula.webview;

public interface APWebView {
}
