/*
 * Handles each start command on the main thread: a "cancel" command is forwarded to the registered
 * UpgradeExternalDownloadManager, and the service then stops itself for that start id.
 */
package com.alipay.mobile.android.security.upgrade.download.normal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Receives the download notification's commands: "cancel" stops the download of "downloadUrl".
 */
public class UpgradeExternalDownloadIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other command, or a null intent, just stops the service.
        if (intent != null && "cancel".equals(intent.getStringExtra("command"))) {
            UpgradeExternalDownloadManager manager = (UpgradeExternalDownloadManager) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext().getExtServiceByInterface(UpgradeExternalDownloadManager.class.getName());
            manager.cancelDownload(intent.getStringExtra("downloadUrl"));
        }
        // stopSelf(startId) stops only if no newer start has arrived, so a later command is not
        // cut off.
        stopSelf(startId);
        // Not sticky: if the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
