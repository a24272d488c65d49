package com.alipay.mobile.android.security.upgrade.config;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alipay.mobile.android.security.upgrade.util.MpaasPropertiesUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Host settings of the upgrade service, read from the manifest meta-data: "upgrade_alert_pages"
 * (comma-separated activity class names on which upgrade dialogs may pop up) and
 * "upgrade_sync_biz" (the sync channel of pushed upgrade info).
 */
public class UpgradeConfig {
    private static final UpgradeConfig INSTANCE = new UpgradeConfig();

    public static UpgradeConfig getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public Drawable getUpgradeDialogIcon() {
        return context().getApplicationInfo().loadIcon(context().getPackageManager());
    }

    public String getCurrentUserId() {
        return LoggerFactory.getLogContext().getUserId();
    }

    public String[] getCanAlertPages() {
        String pages = MpaasPropertiesUtil.getKeyFromManifest(context(), "upgrade_alert_pages");
        return pages == null ? new String[0] : pages.split("\\s*,\\s*");
    }

    public String getUpgradeSyncBizName() {
        String biz = MpaasPropertiesUtil.getKeyFromManifest(context(), "upgrade_sync_biz");
        return biz == null ? "MS-DUPGRADE" : biz;
    }
}
