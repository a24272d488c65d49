package com.weldano.ebschool.utils.h5Click;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.ConsoleMessage;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5WebDriverHelper;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.quinox.utils.StringUtil;
import com.weldano.ebschool.R;
import com.weldano.ebschool.utils.NetworkStatusUtils;
import com.weldano.ebschool.utils.UiUtils;

import java.util.List;

/**
 * Static helpers that open H5 pages through the H5 container service. Every entry point checks the
 * network first and shows the network_no toast when it is down.
 */
public class StartH5 {


    /**
     * 通过地址启动H5
     *
     * @param url      地址
     * @param activity 上下文对象
     */
    public static void startH5Url(String url, Context activity, String name) {
        // A null appId means the address always goes into the bundle under "url", never "page".
        if (NetworkStatusUtils.networkStatusOK(activity)) {
            startH5App(null, url, activity, name);
        } else {
            UiUtils.showToast(activity, activity.getString(R.string.network_no));
        }
    }

    /**
     * 通过AppId启动H5
     *
     * @param appId    AppId
     * @param activity 上下文对象
     */
    public static void startH5App(String appId, Context activity, String name) {
        // A null url means the bundle gets only "appId" and no page address.
        if (NetworkStatusUtils.networkStatusOK(activity)) {
            startH5App(appId, null, activity, name);
        } else {
            UiUtils.showToast(activity, activity.getString(R.string.network_no));
        }
    }

    /**
     * 通过AppId或URL启动H5
     *
     * @param appId    AppId
     * @param url      可以是URL也可以是NULL
     * @param activity 上下文对象
     */
    public static void startH5App(String appId, String url, Context activity, String name) {
        // Each overload checks the network again. If the connection drops between two checks, the
        // inner check shows the toast instead.
        if (NetworkStatusUtils.networkStatusOK(activity)) {
            startH5AppFin(appId, url, null, activity, name);
        } else {
            UiUtils.showToast(activity, activity.getString(R.string.network_no));
        }
    }

    /**
     * 通过AppId或URL启动H5，可附加额外参数
     *
     * @param appId    AppId
     * @param url      可以是URL也可以是NULL
     * @param activity 上下文对象
     */
    public static void startH5AppFin(String appId, String url, Bundle params, Context activity, String name) {
        if (NetworkStatusUtils.networkStatusOK(activity)) {
            H5Service service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            Bundle bundle = new Bundle();
            // A null or empty appId adds no "appId" key.
            if (null != appId && appId.length() > 0) {
                bundle.putString("appId", appId);
            }
            if (null != url && url.length() > 0) {
                // 16位的AppId表示离线包，此时url作为包内页面
                if (null == appId || appId.length() != 16) {
                    bundle.putString("url", url);
                } else {
                    bundle.putString("page", url);
                }
            }
            bundle.putBoolean("pd", false);
            // 这个参数如果传入false，跳转页面时，不显示loading图
            bundle.putBoolean("showProgress", false);
            // A null or empty name leaves "dt" and "rt" unset, so the container keeps its own
            // defaults for them.
            if (!StringUtil.isEmpty(name)) {
                bundle.putString("dt", name);
                bundle.putBoolean("rt", false);
            }
            // The network is checked again here. "sl" is set only when this second check passes;
            // otherwise the key is left out rather than set to false.
            if (NetworkStatusUtils.networkStatusOK(activity)) {
                bundle.putBoolean("sl", true);
            }
            bundle.putBoolean("so", false);
            // The caller's params are merged last, so any key in them overrides the ones set
            // above. For example, passing showProgress=true turns the loading image back on.
            if (null != params) {
                bundle.putAll(params);
            }
            // The page opens on top of whichever app is currently running, not one chosen by the
            // caller.
            service.startPage(LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp(), new H5Bundle(bundle));
            service.setWebDriverHelper(new H5WebDriverHelper() {
                /**
                 * callback when APWebView is created
                 * @param apWebView created APWebView
                 */
                @Override
                public void onWebViewCreated(APWebView apWebView) {

                }

                /**
                 * callback when APWebView is destroyed
                 * @param apWebView destroyed APWebView
                 */
                @Override
                public void onWebViewDestroyed(APWebView apWebView) {

                }

                /**
                 * callback when url loading is requested
                 * @param apWebView APWebView
                 * @param s requesting url
                 */
                @Override
                public void shouldOverrideUrlLoading(APWebView apWebView, String s) {

                }

                /**
                 * callback when begin loading page
                 * @param apWebView APWebView
                 * @param s requesting url
                 */
                @Override
                public void onPageStarted(APWebView apWebView, String s, Bitmap bitmap) {

                }

                /**
                 * callback when finish loading page
                 * @param apWebView APWebView
                 * @param s
                 */
                @Override
                public void onPageFinished(APWebView apWebView, String s) {

                }

                /**
                 * callback when update visited History
                 * @param apWebView APWebView
                 * @param s history url
                 * @param b
                 */
                @Override
                public void doUpdateVisitedHistory(APWebView apWebView, String s, boolean b) {

                }

                /**
                 * callback when occur error
                 * @param apWebView APWebView
                 * @param i error code
                 * @param s error message
                 * @param s1 url
                 */
                @Override
                public void onReceivedError(APWebView apWebView, int i, String s, String s1) {

                }

                /**
                 * called when receiving ssl error
                 * @param apWebView APWebView
                 * @param apSslErrorHandler
                 * @param sslError
                 */
                @Override
                public void onReceivedSslError(APWebView apWebView, APSslErrorHandler apSslErrorHandler, SslError sslError) {

                }

                /**
                 * callback when console message
                 * @param consoleMessage console message
                 */
                @Override
                public void onConsoleMessage(ConsoleMessage consoleMessage) {

                }
            });
        } else {
            UiUtils.showToast(activity, activity.getString(R.string.network_no));
        }
    }

    public static void startScheme(Context activity, final String url) {
    }

    /**
     * 检测app是否安装
     *
     * @param ctx
     * @param packageName
     * @return
     */
    public static boolean checkAppInstalled(Context ctx, String packageName) {
        // A null or empty package name returns false without asking PackageManager.
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageManager pckMan = ctx.getPackageManager();
        // Flag 0 asks only for basic package info. Every installed package is compared one by one.
        // On Android versions with package-visibility filtering, a package hidden from this app is
        // also reported as not installed.
        List<PackageInfo> packageInfo = pckMan.getInstalledPackages(0);
        // A null or empty list is treated as "not installed".
        if (null != packageInfo && !packageInfo.isEmpty()) {
            for (int i = 0; i < packageInfo.size(); i++) {
                if (packageName.equals(packageInfo.get(i).packageName)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 无网络时给出提示
     *
     * @param activity
     * @param url
     */
    public static void startWechatMini(final Context activity, final String url) {

        if (!NetworkStatusUtils.networkStatusOK(activity)) {
            UiUtils.showToast(activity, activity.getString(R.string.network_no));
        }
    }
}
