/*
 * An abstract contract of the client upgrade service, deployed as an ExternalService. It starts
 * version checks. It takes upgrade data from several sources: the RPC answer, a sync push or a
 * caller's UpdateInfo. It starts package downloads, with or without an extra download callback.
 * The alert overloads show prompts with one or two buttons, and reInitUpdateDialog and isUpdating
 * expose the dialog and update state.
 */
package com.alipay.mobile.android.security.upgrade.service;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.info.UpdateInfo;
import com.alipay.mobile.android.security.upgrade.info.UpgradeSyncInfo;
import com.alipay.mobile.framework.service.ext.ExternalService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * The client upgrade service: version check, upgrade dialogs, package download and install.
 */
public abstract class UpdateServices extends ExternalService {

    public abstract void checkUpdate(String userId);

    public abstract void updateImmediately();

    /**
     * downLoadFileMD5 is the expected digest of the package at downLoadUrl; forceExitApp and
     * bundle are passed on for the implementation to use.
     */
    public abstract void update(String downLoadUrl, String downLoadFileMD5, boolean forceExitApp, Bundle bundle);

    /**
     * The same as the four-argument update, plus extCallback, which receives the download events.
     */
    public abstract void update(String downLoadUrl, String downLoadFileMD5, boolean forceExitApp, Bundle bundle, UpgradeDownloadCallback extCallback);

    public abstract void update(UpdateInfo updateInfo);

    public abstract void update(UpgradeSyncInfo upgradeSyncInfo);

    public abstract void updateRpcRes(ClientUpgradeRes clientUpgradeRes);

    /**
     * Takes a plain Object, so the result type is fixed by the implementation, not by this
     * contract.
     */
    public abstract void updateCacheJustForRetry(Object resultObj);

    public abstract void updateUpgradeInfoCacheForSilent(ClientUpgradeRes clientUpgradeRes);

    public abstract boolean isUpdating();

    public abstract void reInitUpdateDialog();

    /**
     * A one-button prompt: it has only a positive action; isCancelable and onKeyListener control
     * how it can be dismissed.
     */
    public abstract void alert(Context context, Drawable icon, String title, String message, String positive, OnClickListener positiveLis,
                               OnKeyListener onKeyListener, boolean isCancelable);

    /**
     * A two-button prompt; the next overload adds a Bundle of extra data.
     */
    public abstract void alert(Context context, Drawable icon, String title, String message, String positive,
                               OnClickListener positiveLis, String negative, OnClickListener negativeLis,
                               OnKeyListener onKeyListener, boolean isCancelable);

    public abstract void alert(Context context, Drawable icon, String title, String message, String positive,
                               OnClickListener positiveLis, String negative, OnClickListener negativeLis,
                               OnKeyListener onKeyListener, boolean isCancelable, Bundle bundle);
}
