// Stand-in for the H5 container's (Nebula) H5WebView: the web view type the app names.
package com.alipay.mobile.nebulacore.web;

public class H5WebView {
}
