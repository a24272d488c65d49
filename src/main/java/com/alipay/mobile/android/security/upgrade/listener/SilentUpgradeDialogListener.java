/*
 * Handles the two buttons of the silent-upgrade dialog. The positive button logs an install event,
 * then either starts a forced download for response status 203 or 206, or installs the APK already
 * stored for the upgrade version. The negative button logs a cancel event and, for status 202,
 * records the newest version as ignored. After any click the dialog is reset through
 * reInitUpdateDialog.
 */
package com.alipay.mobile.android.security.upgrade.listener;

import android.content.DialogInterface;
import android.os.Bundle;

import com.alipay.mobile.android.security.upgrade.R;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeCpuSelectorHelper;
import com.alipay.mobile.android.security.upgrade.log.LoggerUtils;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.android.security.upgrade.service.UpdateServices;
import com.alipay.mobile.android.security.upgrade.util.ResourcesUtil;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.DiskCacheService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

public class SilentUpgradeDialogListener implements DialogInterface.OnClickListener {
    private static final String TAG = "SilentUpgradeDialogListener";
    private UpdateServices updateServices;

    private ClientUpgradeRes updateRes = null;
    private DiskCacheService mDiskCacheService;

    /**
     * The disk cache service is looked up once here and used by both startInstall and later.
     */
    public SilentUpgradeDialogListener(ClientUpgradeRes updateRes, UpdateServices updateServices) {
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
            LoggerFactory.getTraceLogger().debug(TAG, "silent user click install");
            LoggerUtils.writeUpdateMonitorLog("SILENT-UPGRADE", "HomeSilentUpgrade.install", "160201-02", "newversion", updateRes.upgradeVersion);
            startInstall();
        } else if (DialogInterface.BUTTON_NEGATIVE == which) {
            LoggerFactory.getTraceLogger().debug(TAG, "silent user click next time");
            LoggerUtils.writeUpdateMonitorLog("SILENT-UPGRADE", "HomeSilentUpgrade.cancel", "160201-03", "newversion", updateRes.upgradeVersion);
            later();
        }
        // Runs for every button value, including values that neither branch handles.
        updateServices.reInitUpdateDialog();
    }

    public void startInstall() {
            // Stores the newestVersion bytes under update_version_key, with the current time,
            // before either install path runs.
            mDiskCacheService.put(null, null, "update_version_key", updateRes.newestVersion.getBytes(), System.currentTimeMillis(), 604800L, "txt");
        Bundle bundle = new Bundle();
        bundle.putString("update_version", updateRes.upgradeVersion);

        int resultStatus = updateRes.resultStatus;
        // For status 203 or 206, shows a progress dialog and downloads with the forced flag set,
        // using the selector-chosen URL and MD5. Any other status installs from the local file
        // path that UpdatePackageManager gives for upgradeVersion.
        if (203 == resultStatus || 206 == resultStatus) {
            MicroApplicationContext microMgr = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            String forceNotice = ResourcesUtil.getString(R.string.about_update_force_process);
            microMgr.showProgressDialog(forceNotice);
            updateServices.update(UpgradeCpuSelectorHelper.getDownloadURL(updateRes),
                    UpgradeCpuSelectorHelper.getFullMd5(updateRes),
                    true,            //将当前状态置为强制更新状态
                    bundle) ;
        } else {
            UpdateUtils.installApk(UpdatePackageManager.getInstance().getUpgradeApkFilePath(updateRes.upgradeVersion));
        }
    }

    public void later() {
        // Only status 202 writes the ignore entry; a storage failure is logged and does not stop
        // the notify call.
        if (updateRes.resultStatus == 202) {
            try {
                mDiskCacheService.put(null, null, "about_ignore_update_version", updateRes.newestVersion.getBytes(), System.currentTimeMillis(), 604800L, "txt");
            }catch (Exception e){
                LoggerFactory.getTraceLogger().error(TAG,"silent later() 202 存储异常",e);
            }
        }
        // Runs for every status, after the optional ignore write.
        UpdateUtils.updateNotify();
    }
}
