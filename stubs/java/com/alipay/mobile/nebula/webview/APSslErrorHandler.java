// Stand-in for the H5 container's (Nebula) APSslErrorHandler: the SSL error answer its callbacks name.
package com.alipay.mobile.nebula.webview;

public interface APSslErrorHandler {
}
