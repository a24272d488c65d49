/*
 * Supplies app-level facts to the network SDK: product id, version and name, release type and
 * code, channel, MPaaS workspace, app id and key, foreground/background state, and native library
 * loading. Each query hands off to one framework component. Nearly every method catches Throwable
 * and returns a neutral fallback ("", false or 0), so a missing or failing dependency does not
 * reach the caller. The release-type checks build on getReleaseType. getChannelId reads an asset
 * file once and keeps the result in a static cache shared by every instance.
 */
package com.alipay.mobile.common.netsdkextdepend.appinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.mobile.common.fgbg.FgBgMonitor;
import com.alipay.mobile.common.info.AppInfo;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.utils.ClientEnvUtils;
import com.alipay.mobile.common.logging.util.crash.TimeUtil;
import com.alipay.mobile.common.netsdkextdepend.selfutil.EnvUtil;
import com.alipay.mobile.common.netsdkextdepend.selfutil.InnerLoggerUtils;
import com.alipay.mobile.common.netsdkextdependapi.appinfo.AppInfoManagerAdapter;
import com.alipay.mobile.common.utils.load.LibraryLoadUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.ui.ActivityHelper;
import com.alipay.mobile.framework.service.common.SchemeService;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * AppInfo管理默认实现类，应用可继承{@link AppInfoManagerAdapter},实现自己的相关信息
 */
public class DefaultAppInfoManager extends AppInfoManagerAdapter {

    @Override
    public String getProductVersion() {
        try {
            // AppInfo.createInstance is called again on every request with the current EnvUtil
            // context. Any Throwable from creating it or reading the version is logged and turned
            // into "".
            return AppInfo.createInstance(EnvUtil.getContext()).getProductVersion();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[getProductVersion] Exception: " + e.toString());
            return "";
        }
    }

    @Override
    public String getTrackerID() {
        try {
            // The tracker id is not stored on AppInfo; it is the "actionToken" local parameter of
            // the logging context.
            return LoggerFactory.getLogContext().getLocalParam("actionToken");
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[getTrackerID] Exception: " + e.toString());
            return "";
        }
    }

    @Override
    public String getProductId() {
        try {
            return AppInfo.createInstance(EnvUtil.getContext()).getProductID();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[getProductId] Exception: " + e.toString());
            return "";
        }
    }

    @Override
    public String getReleaseType() {
        try {
            return AppInfo.createInstance(EnvUtil.getContext()).getReleaseType();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[getReleaseType] Exception: " + e.toString());
            return "";
        }
    }

    @Override
    public boolean isReleaseTypeDev() {
        // TextUtils.equals accepts null, so a null release type, or the "" fallback from
        // getReleaseType, gives false here. The match is case-sensitive, so "DEV" does not count
        // as dev.
        return TextUtils.equals(getReleaseType(), "dev");
    }

    @Override
    public boolean isReleaseTypeRC() {
        return TextUtils.equals(getReleaseType(), "rc");
    }

    @Override
    public boolean isDebuggable() {
        try {
            // If the flag cannot be read, the app is reported as not debuggable rather than the
            // error being passed on.
            return AppInfo.createInstance(EnvUtil.getContext()).isDebuggable();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[isDebuggable] Exception: " + e.toString());
            return false;
        }
    }

    @Override
    public String getReleaseCode() {
        try {
            // The release code comes from the logging context, not from AppInfo like the other
            // release fields.
            return LoggerFactory.getLogContext().getReleaseCode();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[getReleaseCode] Exception: " + e.toString());
            return "";
        }
    }

    @Override
    public String getChannelId() {
        try {
           // Only the first successful read touches the asset file; later calls are answered from
           // the static cache inside readChannelId.
           return readChannelId(EnvUtil.getContext());
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[getChannelId] Exception: " + e.toString());
            return "";
        }
    }

    @Override
    public String getProductName() {
        try {
            return AppInfo.createInstance(EnvUtil.getContext()).getProductName();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[getProductName] Exception: " + e.toString());
            // Fallback when AppInfo fails: read the "product_name" entry from this package's
            // manifest meta-data, defaulting to "ALIPAY_WALLET" if the key is absent. If metaData
            // is null, the resulting exception is caught below and the same default is returned.
            try {
                Context context = EnvUtil.getContext();
                if (context != null) {
                    return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("product_name", "ALIPAY_WALLET");
                }
                InnerLoggerUtils.warn("DefaultAppInfoManager", "[getProductName] context is null.");
                return "ALIPAY_WALLET";
            }catch (Throwable t) {
                InnerLoggerUtils.warn("DefaultAppInfoManager", "[getProductName] Exception: " + t.toString());
                return "ALIPAY_WALLET";
            }
        }
    }

    @Override
    public String getWorkspaceIdForMPaaS() {
        try {
            // Looked up by name through reflection, so the class is not needed at compile time.
            // The static getWorkSpaceId(Context) is invoked with a null receiver. Any failure,
            // such as the class or method not existing, returns "" without logging, unlike most
            // getters here.
            Class<?> cls = Class.forName("com.mpaas.mpaasadapter.api.MpaasPropertiesUtil");
            return (String) cls.getMethod("getWorkSpaceId", Context.class).invoke(null, EnvUtil.getContext());
        } catch (Throwable t) {
            return "";
        }
    }

    @Override
    public String getAppIdForMPaaS() {
        try {
            Class<?> cls = Class.forName("com.mpaas.mpaasadapter.api.MpaasPropertiesUtil");
            return (String) cls.getMethod("getAppID", Context.class).invoke(null, EnvUtil.getContext());
        } catch (Throwable t) {
            return "";
        }
    }

    @Override
    public String getAppKeyForMPaaS() {
        try {
            Class<?> cls = Class.forName("com.mpaas.mpaasadapter.api.MpaasPropertiesUtil");
            return (String) cls.getMethod("getAppKey", Context.class).invoke(null, EnvUtil.getContext());
        } catch (Throwable t) {
            return "";
        }
    }

    @Override
    public boolean isBackgroundRunning() {
        try {
            // Background state from ActivityHelper; isInBackground below asks FgBgMonitor instead,
            // so the two methods can disagree.
            return ActivityHelper.isBackgroundRunning();
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[isBackgroundRunning] Exception: " + e.toString());
            return false;
        }
    }

    @Override
    public long lastGotoBackgroundTimestamp() {
        try {
            // A plain static field read. The catch can only trigger on a failure to load TimeUtil,
            // in which case 0 is returned.
            return TimeUtil.gotoBackgroundTimestamp;
        }catch (Throwable e){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[lastGotoBackgroundTimestamp] Exception: " + e.toString());
            return 0;
        }
    }

    /**
     * SO库加载。
     * @param libName
     */
    @Override
    public void loadLibrary(String libName) {
        try{
            // On any failure of the framework loader, the plain System.loadLibrary is tried. That
            // second call is outside the try, so an UnsatisfiedLinkError from it propagates to the
            // caller.
            LibraryLoadUtils.loadLibrary(libName, false);
        } catch (Throwable e) {
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[loadLibrary] Exception: " + e.toString() + ", retry load use 'System#loadLibrary' ");
            System.loadLibrary(libName);
        }
    }

    @Override
    public boolean isAppInside() {
        try {
            return ClientEnvUtils.isAppInside();
        } catch (Throwable ex) {
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[isAppInside] Exception: " + ex.toString());
            return false;
        }
    }

    @Override
    public String getLastTagId() {
        try{
            // SchemeService is found by its interface name in the micro application context. If
            // the lookup yields null, the resulting NullPointerException is caught and "" is
            // returned.
            return ((SchemeService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(SchemeService.class.getName())).getLastTagId();
        }catch (Throwable ex){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[getLastTagId] Exception: " + ex.toString());
            return "";
        }
    }

    @Override
    public String getmAwid() {
        try {
            return AppInfo.createInstance(EnvUtil.getContext()).getmAwid();
        }catch (Throwable ex){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[getmAwid] Exception: " + ex.toString());
            return "";
        }
    }

    @Override
    public boolean isInBackground() {
        try {
            // Uses the FgBgMonitor for the current context, not ActivityHelper as
            // isBackgroundRunning does.
            return FgBgMonitor.getInstance(EnvUtil.getContext()).isInBackground();
        }catch (Throwable ex){
            InnerLoggerUtils.warn("DefaultAppInfoManager",
                    "[isInBackground] Exception: " + ex.toString());
            return false;
        }
    }

    //缓存
    private static String cachedChannelId = null;

    /**
     * Double-checked caching. The first check avoids locking once a value exists. The second
     * check, under the class lock, stops two threads that both missed from reading the asset
     * twice. Every path through the lock stores the value it returns, so a missing file or key is
     * cached as "unkown" and is never retried. The one exception is a "channel_id" entry with an
     * empty value: it caches "", which fails the isEmpty checks, so the file is read again on the
     * next call.
     */
    private static String readChannelId(Context context) {
        if (!TextUtils.isEmpty(cachedChannelId)) {
            return cachedChannelId;
        }
        synchronized (DefaultAppInfoManager.class) {
            if (!TextUtils.isEmpty(cachedChannelId)) {
                return cachedChannelId;
            }
            InputStream inputStream = null;
            try {
                // Reads the "channel.config" asset as java.util.Properties, for example a line
                // "channel_id=xyz" yields "xyz". A missing asset throws an IOException, which is
                // handled below.
                inputStream = context.getAssets().open("channel.config");
                Properties conf = new Properties();
                conf.load(inputStream);
                Set<Map.Entry<Object, Object>> entrySets = conf.entrySet();
                // The loop scans every entry and compares String.valueOf(key) with "channel_id",
                // returning on the first match.
                for (Map.Entry<Object, Object> entry : entrySets) {
                    if (TextUtils.equals(String.valueOf(entry.getKey()), "channel_id")) {
                        Object value = entry.getValue();
                        if (value != null) {
                            cachedChannelId = String.valueOf(value);
                        } else {
                            cachedChannelId = "unkown";
                        }
                        return cachedChannelId;
                    }
                }
                // The file loaded but has no "channel_id" key.
                cachedChannelId = "unkown";
                return cachedChannelId;
            } catch (Exception e) {
                InnerLoggerUtils.warn("DefaultAppInfoManager",
                        "getReleaseChannelId error " + e.toString());
                cachedChannelId = "unkown";
                return cachedChannelId;
            } finally {
                // The stream is closed on every path. Close errors are swallowed so they cannot
                // replace the value already being returned.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Throwable e) {
                    //ignore
                }
            }
        }
    }
}
