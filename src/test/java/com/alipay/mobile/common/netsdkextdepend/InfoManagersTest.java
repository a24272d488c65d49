/*
 * Boots the mPaaS framework on the test Application through FrameworkRestart.boot. It then checks
 * that the app and device info managers report the same values that the package manager,
 * application info, resources and Build give directly. The device id must be non-empty and must
 * stay the same after reInitDeviceInfo.
 */
package com.alipay.mobile.common.netsdkextdepend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.alipay.mobile.common.netsdkextdependapi.appinfo.AppInfoManagerAdapter;
import com.alipay.mobile.common.netsdkextdependapi.appinfo.AppInfoUtil;
import com.alipay.mobile.common.netsdkextdependapi.deviceinfo.DeviceInfoManagerAdapter;
import com.alipay.mobile.common.netsdkextdependapi.deviceinfo.DeviceInfoUtil;
import com.mpaas.core.MPInitParam;
import com.mpaas.core.impl.FrameworkRestart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoManagersTest {

    @Test
    public void appAndDeviceInfoComeFromTheContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkRestart.boot(app, MPInitParam.obtain());
        AppInfoManagerAdapter appInfo = AppInfoUtil.getAppInfoManager();
        DeviceInfoManagerAdapter device = DeviceInfoUtil.getDeviceInfoManager();

        // Expected values are read straight from the platform, so they follow whatever version,
        // label and debug flag Robolectric sets up.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, appInfo.getProductVersion());
        assertEquals(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(), appInfo.getProductName());
        assertEquals((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0, appInfo.isDebuggable());
        assertEquals(Build.MODEL, device.getMobileModel());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, device.getScreenWidth());
        String deviceId = device.getDeviceId();
        assertFalse(deviceId.isEmpty());
        // Re-reading device info must not produce a new id.
        device.reInitDeviceInfo();
        assertEquals(deviceId, device.getDeviceId());
    }
}
