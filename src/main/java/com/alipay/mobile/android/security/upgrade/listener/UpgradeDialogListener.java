/*
 * Handles the two buttons of the normal upgrade dialog. The positive button reports a click and
 * always starts a download through UpdateServices.update, with the forced flag set only for status
 * 203 or 206. The negative button reports a click and, for status 202, stores the newest version
 * under the ignore key. Click reporting depends on status: forced statuses go to the update
 * behavior log, and all others go to a Behavor record tagged now or later together with the Wi-Fi
 * BSSID. reInitUpdateDialog runs after every click.
 */
package com.alipay.mobile.android.security.upgrade.listener;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.alipay.mobile.android.security.upgrade.R;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeCpuSelectorHelper;
import com.alipay.mobile.android.security.upgrade.log.LoggerUtils;
import com.alipay.mobile.android.security.upgrade.log.UserBehaviorIdEnum;
import com.alipay.mobile.android.security.upgrade.service.UpdateServices;
import com.alipay.mobile.android.security.upgrade.util.ResourcesUtil;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.DiskCacheService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class UpgradeDialogListener implements DialogInterface.OnClickListener {
    private static final String TAG = "UpgradeDialogListener";
    private UpdateServices updateServices;

    private ClientUpgradeRes updateRes = null;
    private DiskCacheService mDiskCacheService;

    public UpgradeDialogListener(ClientUpgradeRes updateRes, UpdateServices updateServices) {
        this.updateRes = updateRes;
        this.updateServices = updateServices;
        mDiskCacheService = (DiskCacheService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(DiskCacheService.class.getName());
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked (e.g.
     *               {@link DialogInterface#BUTTON1}) or the position
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            reportClickEvent(updateRes, true);
            startDownload();
        }

        if (DialogInterface.BUTTON_NEGATIVE == which) {
            reportClickEvent(updateRes, false);
            later();
            LoggerFactory.getTraceLogger().info(TAG, "普通弹框 用户取消，setDoSilentDownload true");
        }

        // Runs for every button value, including values that neither branch handles.
        updateServices.reInitUpdateDialog();
    }

    public void startDownload() {
        try {
            // A storage failure here is logged and the download still starts.
            mDiskCacheService.put(null, null, "update_version_key", updateRes.newestVersion.getBytes(), System.currentTimeMillis(), 604800L, "txt");
        }catch (Exception e){
            LoggerFactory.getTraceLogger().error(TAG,"startDownload 存储异常",e);
        }

        Bundle bundle = new Bundle();
        bundle.putString("update_version", updateRes.upgradeVersion);
        int resultStatus = updateRes.resultStatus;
        LoggerFactory.getTraceLogger().debug(TAG, "resultStatus = " + resultStatus);
        // On the forced path, a progress dialog is shown with arguments false and null, then the
        // download runs with the forced flag set. Both paths pass the same selector-chosen URL,
        // MD5 and the bundle holding update_version.
        if (203 == resultStatus || 206 == resultStatus) {
            MicroApplicationContext microMgr = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            String forceNotice = ResourcesUtil.getString(R.string.about_update_force_process);
            microMgr.showProgressDialog(forceNotice, false, null);
            updateServices.update(UpgradeCpuSelectorHelper.getDownloadURL(updateRes),
                    UpgradeCpuSelectorHelper.getFullMd5(updateRes),
                    true,            //将当前状态置为强制更新状态
                    bundle) ;
        } else {
            // Non-forced statuses download with the forced flag false and show no progress dialog.
            updateServices.update(UpgradeCpuSelectorHelper.getDownloadURL(updateRes),
                    UpgradeCpuSelectorHelper.getFullMd5(updateRes),
                    false,
                    bundle) ;
        }
    }

    public void later() {
        // Only status 202 writes the ignore entry; a failure is logged and updateNotify still
        // runs.
        if (updateRes.resultStatus == 202) {
            try {
                mDiskCacheService.put(null, null, "about_ignore_update_version", updateRes.newestVersion.getBytes(), System.currentTimeMillis(), 604800L, "txt");
            }catch (Exception e){
                LoggerFactory.getTraceLogger().error(TAG,"later() 202 存储异常",e);
            }
        }
        UpdateUtils.updateNotify();
    }

    private void reportClickEvent(ClientUpgradeRes updateRes, boolean isClickPositiveBtn){
        // A null response reports nothing.
        if (null != updateRes) {
            int resultStatus = updateRes.resultStatus;
            if (203 == resultStatus || 206 == resultStatus) {
                LoggerUtils.writeUpdateBehaviorLog(UserBehaviorIdEnum.CLICKED, "ForceUpgradeAfterLogin.install", "UC-QZSJ-160201-02", "", "newversion", updateRes.upgradeVersion);
            } else {
                Behavor behavor = new Behavor();
                behavor.setUserCaseID("MM-0104-1");
                behavor.setSeedID("upgrade");
                behavor.setParam2("-");
                behavor.setParam3(getWifiMac());
                behavor.addExtParam("newversion", updateRes.upgradeVersion);

                // param1 is now for the positive button and later for the negative one; otherwise
                // both branches send the same click event.
                if (isClickPositiveBtn) {
                    behavor.setParam1("now");
                    LoggerFactory.getBehavorLogger().click(behavor);
                } else {
                    behavor.setParam1("later");
                    LoggerFactory.getBehavorLogger().click(behavor);
                }
            }
        }
    }

    /**
     * Returns the BSSID of the current Wi-Fi connection, or null when there is no connection info
     * or the lookup throws.
     */
    private String getWifiMac() {
        String mac = null;
        try {
            WifiManager wm = (WifiManager) LauncherApplicationAgent.getInstance().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();

            if(info != null) {
                mac = info.getBSSID();
            }
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("StackTrace", e);
        }

        return mac;
    }
}
