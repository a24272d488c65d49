/*
 * An abstract service in which the host registers an MPaaSCheckCallBack and starts a check with an
 * Activity. The callback's methods cover each outcome: already updating, start, no new version,
 * invalid data, a limit, an exception, an already downloaded package, or an upgrade to show. The
 * update overloads start a download for a given answer, one of them with a download callback, and
 * apkFilePath gives that answer's package path.
 */
package com.alipay.mobile.upgrade.service.mpaas;

import android.app.Activity;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * Version check whose results go to a host callback, which draws its own dialogs.
 */
public abstract class MPaaSCheckVersionService extends ExternalService {

    public interface MPaaSCheckCallBack {
        void isUpdating();

        void startCheck();

        void dealHasNoNewVersion(Activity activity, ClientUpgradeRes res);

        void dealDataInValid(Activity activity, ClientUpgradeRes res);

        void onException(Throwable e);

        /**
         * forceUpgrade here and in showUpgradeDialog tells the host whether the answer is a forced
         * upgrade.
         */
        void alreadyDownloaded(Activity activity, ClientUpgradeRes res, boolean forceUpgrade);

        void showUpgradeDialog(Activity activity, ClientUpgradeRes res, boolean forceUpgrade);

        /**
         * msg carries the text of the limit that stopped the check.
         */
        void onLimit(Activity activity, ClientUpgradeRes res, String msg);
    }

    public abstract void checkNewVersion(Activity activity);

    public abstract void setIntervalTime(long intervalTime);

    public abstract void setMPaaSCheckCallBack(MPaaSCheckCallBack callBack);

    public abstract void update(ClientUpgradeRes result);

    public abstract void update(ClientUpgradeRes result, UpgradeDownloadCallback callback);

    public abstract String apkFilePath(ClientUpgradeRes result);
}
