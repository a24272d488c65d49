/*
 * Receives transport callbacks for one download and turns each into a local broadcast on the
 * EXT_DOWNLOAD_EVENT_FILTER action. When the request asks for both running and default
 * notifications, it also keeps an updatable progress notification. The constructor fixes the
 * temporary download path and the final target path; on success the file is copied or renamed to
 * the target, and on cancel the temporary file is deleted. Every broadcast is built by
 * createIntent, which reads targetPath when it is called, so each event carries the path the
 * preceding step settled on. The notification helpers check for a null notification, so they do
 * nothing when none was built.
 */
package com.alipay.mobile.android.security.upgrade.download.normal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.android.security.upgrade.R;
import com.alipay.mobile.android.security.upgrade.util.ResourcesUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.utils.FileUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

import java.io.File;

/**
 * 下载任务回调类
 */
public class UpgradeExternalDownloadCallback implements TransportCallback{
    private static final String TAG = "DOWNLOAD";
    private static final String NOTIFY_TAG = "DOWNLOAD";
    /**
     * Minimum jump in whole percent between progress events when no running notification is shown;
     * with one shown the threshold drops to 0.
     */
    private static final int SEND_NOTIFY_TIME = 30;
    /**
     * Shared by all instances: each callback that builds a notification takes the next value, so
     * concurrent downloads get distinct notification IDs and distinct PendingIntent request codes.
     */
    private static int notifyIdCounter = 1688;

    private LocalBroadcastManager broadcastManager;
    private UpgradeDownloadRequest request;    //下载请求对象

    /**
     * Stays 1688 when no notification is built; otherwise it is overwritten from notifyIdCounter
     * in initNotification.
     */
    private int notifyId = 1688;                    //通知消息ID
    /**
     * Last progress value that passed the threshold in notifyProcess; the next event is measured
     * against it.
     */
    private int lastProgress = 0;                   //上一次下载进度
    private String downloadPath = null;             //下载路径
    private String targetPath = null;               //用户设置的文件名

    private Notification notification;                            //通知消息
    private MicroApplicationContext context;    //MicroContext
    private NotificationManager notificationManager;
    private String mNotificationChannelId = "upgrade_notification_channel";

    public UpgradeExternalDownloadCallback(UpgradeDownloadRequest request, String downloadPath) {
        context = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
        broadcastManager = LocalBroadcastManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());

        // A failure here leaves notificationManager null, which the update, finish and cancel
        // helpers check before posting.
        try {
            notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, "notificationManager error!" + e.getMessage());
        }

        this.request = request;
        this.downloadPath = downloadPath;
        // Without a target file name the file stays where it lands, so onPostExecute skips the
        // copy step because both paths are equal.
        if(TextUtils.isEmpty(request.getTargetFileName())) {
            //如果用户没有设置文件名，则用临时文件名作为targetpath
            this.targetPath = downloadPath;
        } else {
            // The target sits beside the temporary file: for downloadPath /a/b/tmp123 and target
            // name app.apk, targetPath becomes /a/b/app.apk.
            int lastIndex = downloadPath.lastIndexOf("/");
            if(lastIndex > 0) {
                targetPath = downloadPath.substring(0, lastIndex + 1) + request.getTargetFileName();
            }
        }

        initNotification(request);
    }

    /**
     * Broadcasts a cancel status, removes the notification after its delay, then deletes the
     * partial file at the temporary path; targetPath is not touched.
     */
    @Override
    public void onCancelled(Request request) {
        LoggerFactory.getTraceLogger().info(TAG, "取消下载");
        Intent intent = createIntent();
        intent.putExtra("status", "cancel");
        sendDownloadEvent(intent);
        cancelNotification();
        //删除文件
        File delFile = new File(downloadPath);
        if(delFile.exists()) {
            delFile.delete();
        }
    }

    /**
     * Posts the notification at 0% right away, before any transport progress arrives; it does
     * nothing when no notification was built.
     */
    public void onAddDownload() {
        updateNotificationProcess(0);
    }

    /**
     * Broadcasts a prepare status only; the notification is not touched until onAddDownload or a
     * progress update.
     */
    @Override
    public void onPreExecute(Request request) {
        LoggerFactory.getTraceLogger().info(TAG, "准备下载");
        Intent intent = createIntent();
        intent.putExtra("status", "prepare");
        sendDownloadEvent(intent);
    }

    /**
     * Moves the finished file to targetPath before broadcasting, so the finish event's filePath
     * names the file's current location.
     */
    @Override
    public void onPostExecute(Request request, Response response) {
        LoggerFactory.getTraceLogger().info(TAG, "下载完成, downloadpath:" + downloadPath+",targetpath:"+targetPath);
        if(!downloadPath.equals(targetPath)) {
            //重命名文件名
            File sourceFile = new File(downloadPath);
            File targetFile = new File(targetPath);//用户指定的下载路径
            // Copies first and deletes the source on success; a rename is tried only when the copy
            // fails.
            if(FileUtils.copyFile(sourceFile, targetFile)) {
                sourceFile.delete();
            } else {
                //重命名只适用在同一分区中有效，出现权限问题，则此方法无效
                boolean isSuccess = sourceFile.renameTo(targetFile);
                // If the rename also fails, targetPath falls back to the temporary path, which
                // still holds the file.
                if(!isSuccess) {
                    //重命名出错则用默认路径
                    targetPath = downloadPath;
                }
            }
        }

        Intent intent = createIntent();
        intent.putExtra("status", "finish");
        sendDownloadEvent(intent);
        downloadFinishNotification();
    }

    private void sendDownloadEvent(Intent intent) {
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Every event carries the URL, the request itself and the current targetPath; callers add the
     * status and any extra fields.
     */
    private Intent createIntent() {
        Intent intent = new Intent("com.alipay.android.EXT_DOWNLOAD_EVENT_FILTER");
        intent.putExtra("downloadUrl", request.getDownloadUrl());
        intent.putExtra("downloadRequest", request);
        intent.putExtra("filePath", targetPath);
        return intent;
    }

    /**
     * The transport reports a fraction, so 0.457 becomes 45 after truncation; nothing happens when
     * the request does not want progress.
     */
    @Override
    public void onProgressUpdate(Request request, double percent) {
        if(this.request.isNeedProgress()) {
            int progress = (int) (percent * 100);

            notifyProcess(progress);
        }
    }

    /**
     * Broadcasts fail with the transport's error code and message, then removes the notification;
     * the temporary file is left in place.
     */
    @Override
    public void onFailed(Request request, int errorCode, String errorMsg) {
        LoggerFactory.getTraceLogger().info(TAG, "下载失败:" + errorMsg + ",code:" + errorCode);
        Intent intent = createIntent();
        intent.putExtra("status", "fail");
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("errorMsg", errorMsg);
        sendDownloadEvent(intent);
        downloadFailedNotification();
    }


    /*******************下面是通知栏相关的代码******************/
    /**
     * 判断是否该发送一次下载进度提示了
     * @param progress
     */
    private void notifyProcess(int progress) {
        // With no running notification the threshold is 30: from lastProgress 0, progress 31 is
        // sent, then 50 is skipped because 50 - 31 is not above 30. Values 0 and 100 are never
        // sent from here; completion is reported by onPostExecute.
        int threshold = (request.isShowRunningNotification() ? 0 : SEND_NOTIFY_TIME);
        if(progress - lastProgress > threshold && progress > 0 && progress < 100) {
            Intent intent = createIntent();
            intent.putExtra("status", "downloading");
            intent.putExtra("progress", progress);
            sendDownloadEvent(intent);
            updateNotificationProcess(progress);
            // Only reported values advance lastProgress, so skipped updates add up toward the
            // threshold.
            lastProgress = progress;
        }
    }

    /**
     * 更新下载进度时通知栏显示
     * @param progress
     */
    private void updateNotificationProcess(int progress){
        // View IDs are looked up by name through getResourceId; the progress bar maximum is 100,
        // matching the whole-percent value.
        if (notification != null && notificationManager != null) {
            String percentStr = ResourcesUtil.getString(R.string.openplatform_exdownload_percent_title);

            notification.contentView.setTextViewText(getResourceId("id", "progress_text"), percentStr + progress + "%");
            notification.contentView.setProgressBar(getResourceId("id", "download_process_bar"), 100, progress, false);
            notificationManager.notify(NOTIFY_TAG, notifyId, notification);
            LoggerFactory.getTraceLogger().info(TAG, "下载：" + progress + "%" + ",notifyId:" + notifyId);
        }
    }

    /**
     * 下载失败时通知栏显示
     */
    private void downloadFailedNotification() {
        // Removal goes through cancelNotification, so it waits the same three seconds first.
        if(notification != null) {
            cancelNotification();
        }
    }

    /**
     * 初始化通知栏
     * @param request
     */
    private void initNotification(UpgradeDownloadRequest request) {
        int requestCode = 0;
        boolean showRunningNotification = request.isShowRunningNotification(); //显示下载中通知栏
        boolean showDefaultNotification = request.isShowDefaultNotification(); //显示默认样式通知栏

        // A notification is built only when both flags are set; otherwise notification stays null
        // and every notification helper returns without effect.
        if(showRunningNotification && showDefaultNotification) {
            // Wraps the shared counter back to 1688 once it passes 100000, which keeps the IDs in
            // a bounded range.
            if (notifyIdCounter > 100000) {
                notifyIdCounter = 1688;
            }

            notifyId = notifyIdCounter++;
            Notification.Builder notificationBuilder = new Notification.Builder(context.getApplicationContext());
            notificationBuilder.setTicker(ResourcesUtil.getString(R.string.openplatform_exdownload) + request.getTitle());

            RemoteViews contentView = new RemoteViews(context.getApplicationContext().getPackageName(), getResourceId("layout", "download_progress"));
            contentView.setProgressBar(getResourceId("id", "download_process_bar"), 100, 0, false);
            contentView.setTextViewText(getResourceId("id", "download_process_title_txt"), request.getTitle());

            int resId = context.getApplicationContext().getApplicationInfo().icon; //app当前应用的icon
            Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), resId);
            contentView.setImageViewBitmap(getResourceId("id", "about_process_icon"), largeIconBitmap);

            Intent cancelIntent = new Intent(context.getApplicationContext(), UpgradeExternalDownloadIntentService.class);
            cancelIntent.putExtra("command", "cancel");
            cancelIntent.putExtra("downloadUrl", request.getDownloadUrl());

            // notifyId is used as the request code, so each download's cancel PendingIntent is
            // distinct; the intent sends command=cancel with the URL to
            // UpgradeExternalDownloadIntentService.
            PendingIntent cancelPendingIntent = PendingIntent.getService(context.getApplicationContext(),
                    notifyId,
                    cancelIntent, immutable(0));
            contentView.setOnClickPendingIntent(getResourceId("id", "update_cancel_btn"), cancelPendingIntent);

            notificationBuilder.setSmallIcon(getResourceId("drawable", "download_icon"));
            // Notification channels exist from Android O on; the channel is created with low
            // importance before the builder is tied to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(mNotificationChannelId, "mpaas", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(mChannel);
                notificationBuilder.setChannelId(mNotificationChannelId);
            }

            notification = notificationBuilder.getNotification();

            Intent calcelDownloadConfirm;
            // Below Ice Cream Sandwich, tapping the notification sends a cancel command marked as
            // needing confirmation, with the request attached; on later versions the content
            // intent wraps an empty Intent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                calcelDownloadConfirm = new Intent(context.getApplicationContext(), UpgradeExternalDownloadIntentService.class);
                calcelDownloadConfirm.putExtra("command", "cancel");
                calcelDownloadConfirm.putExtra("downloadUrl", request.getDownloadUrl());
                calcelDownloadConfirm.putExtra("request", this.request);
                calcelDownloadConfirm.putExtra("cancelDownloadConfirm", "true");
            } else {
                calcelDownloadConfirm = new Intent();
            }

            PendingIntent calcelPendingIntent = PendingIntent.getService(context.getApplicationContext(),
                    requestCode,
                    calcelDownloadConfirm, immutable(0));
            notification.contentIntent = calcelPendingIntent;
            // The custom layout replaces the default content view; later updates edit this
            // RemoteViews in place and post it again.
            notification.contentView = contentView;
        }
    }

    /**
     * 下载完成时通知栏显示
     */
    private void downloadFinishNotification(){
        // Shows 100% and the finished title, posts it under the same tag and ID, then removes it
        // through cancelNotification.
        if(notification != null && notificationManager!=null) {
            String downloadfinished = context.getApplicationContext().getResources().getString(R.string.openplatform_exdownload_finished);
            String percentStr = ResourcesUtil.getString(R.string.openplatform_exdownload_percent_title);

            notification.tickerText = downloadfinished;
            notification.contentView.setTextViewText(getResourceId("id", "download_process_title_txt"), request.getTitle() + downloadfinished);
            notification.contentView.setTextViewText(getResourceId("id", "progress_text"), percentStr + "100%");
            notification.contentView.setProgressBar(getResourceId("id", "download_process_bar"), 100, 100, false);
            notificationManager.notify(NOTIFY_TAG, notifyId, notification);
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            cancelNotification();
        }
    }

    /**
     * 取消通知栏信息提示
     */
    private void cancelNotification(){
        // Sleeps on the calling thread for 3000 ms before cancelling, so the last posted state
        // stays visible that long; an interrupt is logged and the cancel still runs.
        if (notification != null && notificationManager!=null) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LoggerFactory.getTraceLogger().error(TAG, e.toString());
            }
            LoggerFactory.getTraceLogger().debug(TAG, "cancelNotification:" + notifyId);
            notificationManager.cancel(NOTIFY_TAG, notifyId);
        }
    }


    /**
     * Reads an int field from the app package's generated R class by reflection, for example
     * R$id.progress_text; any failure is logged and returns -1.
     */
    private int getResourceId(String type, String name){
        try {
            Integer v = (Integer) Class.forName(context.getApplicationContext().getPackageName() + ".R$" + type)
                    .getDeclaredField(name).get(null);
            return v;
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error(TAG, e);
        }
        return -1;
    }

    /**
     * On Android M and later, adds FLAG_IMMUTABLE to the given flags; older versions get the flags
     * unchanged.
     */
    public static int immutable(int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return (flag | PendingIntent.FLAG_IMMUTABLE);
        return flag;
    }
}
