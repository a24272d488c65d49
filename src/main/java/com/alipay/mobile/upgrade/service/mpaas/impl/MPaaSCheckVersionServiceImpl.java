/*
 * Checks for a newer app version on a background executor, then decides on the main thread what
 * the registered callback is told. The outcomes are an already-downloaded package, an upgrade
 * dialog, or a suppressed dialog inside a time limit. The first upgrade response is cached in
 * mClientUpgradeRes and reused by later checks. The callback must be set through
 * setMPaaSCheckCallBack before checkNewVersion, or outcomes go unreported. The time of the last
 * dialog is kept in shared preferences and compared with an interval from setIntervalTime, from
 * config, or a three-day default; update and installApk download and install the package.
 */
package com.alipay.mobile.upgrade.service.mpaas.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeCpuSelectorHelper;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeDownloadCallback;
import com.alipay.mobile.android.security.upgrade.download.normal.UpgradeForceExitCallback;
import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.android.security.upgrade.service.UpdateServices;
import com.alipay.mobile.android.security.upgrade.service.impl.UpdateServicesImpl;
import com.alipay.mobile.android.security.upgrade.util.SharePreferenceUtil;
import com.alipay.mobile.android.security.upgrade.util.UpdateUtils;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.logging.api.BizType;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.utils.SdkVersionUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.upgrade.service.CheckNewVersionBiz;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class MPaaSCheckVersionServiceImpl extends MPaaSCheckVersionService {
	private static final String TAG = "MPaaSCheckVersionServiceImpl";
	/**
	 * Once set, this response is never cleared here, so every later check reuses it instead of
	 * sending a new request.
	 */
	private ClientUpgradeRes mClientUpgradeRes;
	private MPaaSCheckCallBack mPaaSCheckCallBack;
	private final String SPNAME_MPAAS_UPGRADE = "mpaas_upgrade";
	private final String KEY_MPAAS_UPGRADE = "last_showdialog_time";
	private final String KEY_CONFIG_INTERVAL_202 = "AppUpdate_Interval";
	private long ONE_DAY_TIME = 24 * 60 * 60 * 1000;
	/**
	 * The value -1 means unset, which makes getIntervalTime read the interval from config instead.
	 */
	private long mInterval202 = -1;

	@Override
	public void checkNewVersion(final Activity activity) {
		TaskScheduleService taskScheduler = ((TaskScheduleService) LauncherApplicationAgent
				.getInstance().getMicroApplicationContext()
				.findServiceByInterface(TaskScheduleService.class.getName()));

		// The request and the checks run on a NORMAL scheduler executor, so the calling thread is
		// not blocked by the network call.
		taskScheduler.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL).execute(
				new Runnable() {
					public void run() {
						try {
							UpdateServices updateServices = (UpdateServices) LauncherApplicationAgent
									.getInstance()
									.getMicroApplicationContext()
									.getExtServiceByInterface(
											UpdateServices.class.getName());

							if (updateServices == null) {
								LoggerFactory.getTraceLogger().debug(TAG,
										"updateServices is null");
								return;
							}

							// While a download is in progress, the callback gets only isUpdating
							// and no request is made.
							if (updateServices.isUpdating()) {
								if (mPaaSCheckCallBack != null) {
									mPaaSCheckCallBack.isUpdating();
								}
								return;
							}

							if (mPaaSCheckCallBack != null) {
								mPaaSCheckCallBack.startCheck();
							}

							LoggerFactory.getTraceLogger().debug(TAG,
									"升级Rpc请求");

							// The request is sent only when no earlier response is cached.
							if (mClientUpgradeRes == null) {
								CheckNewVersionBiz checkNewVersionBiz = new CheckNewVersionBiz();
								mClientUpgradeRes = checkNewVersionBiz
										.checkNewVersion();
							}
							
							//处理没有新版本的后续逻辑
							if (!hasNewVersion(mClientUpgradeRes)
									|| !UpdateUtils
											.checkNetWorkCondition(mClientUpgradeRes.netType)) {
								// This is reached for a null response, for a status outside 202,
								// 203, 204 and 206, or when the network condition named by netType
								// fails.
								if (mPaaSCheckCallBack != null) {
									mPaaSCheckCallBack.dealHasNoNewVersion(
											activity, mClientUpgradeRes);
								}
								return;
							}
							
							//检验新版本数据的完整性及有效性
							if (!UpdateUtils.checkRPCDataIsValid(mClientUpgradeRes)) {
								if (mPaaSCheckCallBack != null) {
									mPaaSCheckCallBack.dealDataInValid(activity,
											mClientUpgradeRes);
								}
								return;
							}

							//接下来都是正常流程,处理该静默升级找机会静默升级,处理该弹升级弹框提示用户, 不在Rpc线程中
							updateSilentUpgradeInfo();
							// Only responses that passed both the new-version check and the
							// validity check get this far.
							dealHasNewVersion(activity);
						} catch (Throwable e) {
							if (mPaaSCheckCallBack != null) {
								mPaaSCheckCallBack.onException(e);
							}
							LoggerFactory.getTraceLogger().error(TAG,
									"checkNewVersion() 异常", e);
						}
					}
				});
	}

	private void dealHasNewVersion(final Activity activity) {
		// The package state is computed on the worker thread. A state of 1 means no dialog and 2
		// means already downloaded; any other value falls through to the timed dialog logic.
		final int upgradePackageState = UpdateUtils
				.checkUpgradePackageState(mClientUpgradeRes);

		// The decision is posted to the main looper because the callback receives an Activity and
		// may show dialogs.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mClientUpgradeRes == null) {
					return;
				}

				// The version is stored before the activity check, so it is recorded even when no
				// dialog can be shown.
				SharePreferenceUtil
						.setUpgradeVersion(mClientUpgradeRes.upgradeVersion);

				if (activity == null || activity.isFinishing()) {
					LoggerFactory.getTraceLogger().info(TAG,
							"activity is null or activity is finishing");
					return;
				}

				if (1 == upgradePackageState) {
					LoggerFactory.getTraceLogger().info(TAG, "不弹任何框 ");
					return;
				} else if (2 == upgradePackageState) {
					// 升级包已下载
					if (mPaaSCheckCallBack != null) {
						// Statuses 203 and 206 are treated as forced upgrades; all others are
						// optional.
						boolean forceUpgrade = (mClientUpgradeRes.resultStatus == 203
								|| mClientUpgradeRes.resultStatus == 206) ? true
								: false;
						mPaaSCheckCallBack.alreadyDownloaded(activity,
								mClientUpgradeRes, forceUpgrade);
					}
					return;
				}

				long showdialogTime;
				long realIntervalTime;
				long intervalTime;

				// Without a callback nothing is shown and no dialog time is stored, so the limit
				// window does not start.
				if (mPaaSCheckCallBack != null) {
					APSharedPreferences sharedPreferences = SharedPreferencesManager
							.getInstance(
									LauncherApplicationAgent.getInstance()
											.getApplicationContext(),
									SPNAME_MPAAS_UPGRADE);
					// 读取记录的时间
					showdialogTime = sharedPreferences.getLong(
							KEY_MPAAS_UPGRADE, -1);
					// 记录上次弹框时间和当前时间的差值
					realIntervalTime = System.currentTimeMillis()
							- showdialogTime;
					intervalTime = getIntervalTime(mClientUpgradeRes);

					// Any status other than 202 always shows the dialog. For 202 with the
					// three-day default, a dialog shown two days ago gives 172800000 < 259200000,
					// so onLimit is called. If no dialog was ever shown, the stored -1 makes the
					// difference larger than any normal interval.
					if (mClientUpgradeRes.resultStatus != 202
							|| (mClientUpgradeRes.resultStatus == 202 && realIntervalTime > intervalTime)) {
						mPaaSCheckCallBack
								.showUpgradeDialog(
										activity,
										mClientUpgradeRes,
										(mClientUpgradeRes.resultStatus == 203 || mClientUpgradeRes.resultStatus == 206) ? true
												: false);

						// 记录弹框时间
						sharedPreferences.putLong(KEY_MPAAS_UPGRADE,
								System.currentTimeMillis());
						// The new timestamp is persisted so the next 202 check measures its
						// interval from this showing.
						sharedPreferences.commit();
					} else {
						String msg = "last show dialog time is :"
								+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(showdialogTime)
								+ ". realIntervalTime is " + realIntervalTime
								+ ", interval time is : " + intervalTime
								+ " , realIntervalTime < intervalTime";

						String version = SdkVersionUtil
								.getVersion("com.alipay.mobile.android.security.upgrade.BuildConfig");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("msg", msg);

						// mpaas 上报 规定的Api
						LoggerFactory.getMpaasLogger().behavior(
								"Upgrade_onLimit", BizType.UPGRADE, version,
								map);

						// The limit message is also reported as an Upgrade_onLimit behavior event,
						// tagged with the upgrade SDK version.
						mPaaSCheckCallBack
								.onLimit(activity, mClientUpgradeRes, msg);
					}
				}
			}
		});

		// This runs on the worker thread right after posting, without waiting for the posted
		// decision to execute.
		LauncherApplicationAgent.getInstance().getMicroApplicationContext()
				.dismissProgressDialog();
	}

	/**
	 * A value set through setIntervalTime wins, then config AppUpdate_Interval read as days, for
	 * example "0.5" gives 43200000 ms. An empty config or a parse failure gives three days.
	 */
	private long getIntervalTime(final ClientUpgradeRes result) {
		if (result.resultStatus != 202) {
			return 3 * ONE_DAY_TIME;
		}

		if (mInterval202 != -1) {
			return mInterval202;
		}

		try {
			ConfigService configService = (ConfigService) LauncherApplicationAgent
					.getInstance().getMicroApplicationContext()
					.findServiceByInterface(ConfigService.class.getName());
			String config = configService
					.getConfig(KEY_CONFIG_INTERVAL_202);

			if (!TextUtils.isEmpty(config)) {
				return (long) (Float.parseFloat(config) * ONE_DAY_TIME);
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, e);
			return 3 * ONE_DAY_TIME;
		}
		return 3 * ONE_DAY_TIME;
	}
	
	  @Override
	  public void setIntervalTime(long intervalTime) {
		  // The value is taken as milliseconds and takes priority over config. Passing -1 restores
		  // the config lookup.
		  mInterval202 = intervalTime;
	  }

	@Override
	public void setMPaaSCheckCallBack(MPaaSCheckCallBack paaSCheckCallBack) {
		mPaaSCheckCallBack = paaSCheckCallBack;
	}

	public void installApk(String absolutelyFilePath) {
		UpdateUtils.installApk(absolutelyFilePath);
	}

	public void installApk(ClientUpgradeRes result) {
		UpdatePackageManager upm = UpdatePackageManager.getInstance();
		// The path is looked up by upgradeVersion through UpdatePackageManager.
		String upgradeApkFilePath = upm
				.getUpgradeApkFilePath(result.upgradeVersion);
		UpdateUtils.installApk(upgradeApkFilePath);
	}

	/**
	 * 不带下载回调的升级
	 * */
	@Override
	public void update(final ClientUpgradeRes result) {
		update(result, null);
	}

	@Override
	public void update(final ClientUpgradeRes result,
			final UpgradeDownloadCallback upgradeDownloadCallback) {
		UpdateServices updateServices = (UpdateServices) LauncherApplicationAgent
				.getInstance().getMicroApplicationContext()
				.getExtServiceByInterface(UpdateServices.class.getName());

		Bundle bundle = new Bundle();
		bundle.putString("upgrade_dialog_from_where",
				"upgrade_from_about_check");


		// The download URL and full MD5 are picked from the response by the CPU selector helper.
		String downloadURL = UpgradeCpuSelectorHelper.getDownloadURL(result);
		String fullMd5 = UpgradeCpuSelectorHelper.getFullMd5(result);
		// Statuses 206 and 203 ask the download to force an exit, matching the forced-dialog rule
		// above.
		boolean forceExit = (result.resultStatus == 206 || result.resultStatus == 203) ? true
				: false;
		bundle.putString("update_version", result.upgradeVersion);
		updateServices.update(downloadURL, fullMd5, forceExit, bundle,
				upgradeDownloadCallback);

		// After the download starts, the response is cached for retry and the update dialog is
		// reinitialised.
		updateServices.updateCacheJustForRetry(result);
		updateServices.reInitUpdateDialog();
	}

	/**
	 * 返回升级apk的文件路径
	 * */
	@Override
	public String apkFilePath(ClientUpgradeRes result) {
		UpdatePackageManager upm = UpdatePackageManager.getInstance();
		String upgradeApkFilePath = upm
				.getUpgradeApkFilePath(result.upgradeVersion);
		return upgradeApkFilePath;
	}

	private boolean hasNewVersion(ClientUpgradeRes result) {
		// Only statuses 202, 203, 204 and 206 count as a new version; a null response counts as
		// none.
		boolean state = (result != null && (result.resultStatus == 202
				|| result.resultStatus == 203 || result.resultStatus == 204 || result.resultStatus == 206)) ? true
				: false;

		LoggerFactory.getTraceLogger().debug(TAG,
				"hasNewVersion() " + String.valueOf(state));
		return state;
	}

	private void updateSilentUpgradeInfo() {
		UpdateServices updateServices = (UpdateServices) LauncherApplicationAgent
				.getInstance().getMicroApplicationContext()
				.getExtServiceByInterface(UpdateServices.class.getName());

		// Nothing is cached when the service or the response is missing.
		if (updateServices != null && mClientUpgradeRes != null) {
			updateServices.updateUpgradeInfoCacheForSilent(mClientUpgradeRes);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
	}

	@Override
	protected void onDestroy(Bundle bundle) {
	}

	public static void setForceExitCallBack(UpgradeForceExitCallback mPaaSForceExitCallBack) {
		// This is a static field on UpdateServicesImpl, so it affects every user of that class,
		// not only this instance.
		UpdateServicesImpl.upgradeForceExitCallback = mPaaSForceExitCallBack;
	}
}
