/*
 * Runs one LBSOnceLocationWithGps request against Robolectric's shadow LocationManager and checks
 * what reaches the listener: one update for a GPS fix, one failure when the deadline passes
 * without a fix, and an exception when no business type is given. setUp prepares the state each
 * test relies on: the framework agent, a granted fine-location permission, an enabled GPS
 * provider, the location client's privacy consent, and a param with a business type and a 30000 ms
 * deadline. Fixes and timers take effect only when the main looper is idled.
 */
package com.alipay.mobilelbs.biz.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.quinoxless.QuinoxlessBundleContext;
import com.alipay.mobilelbs.biz.core.model.LBSLocationResult;
import com.alipay.mobilelbs.biz.core.model.LBSOnceLocationWithGpsParam;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// The framework is started here as MPInit starts it, on a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LBSOnceLocationWithGpsTest {
    private LocationManager locationManager;
    /**
     * Passed to the request, which also writes into it, so the test reads the locate type and
     * isDiff back from this object.
     */
    private final LBSOnceLocationWithGpsParam param = new LBSOnceLocationWithGpsParam();
    private final List<LBSLocationResult> updates = new ArrayList<>();
    private final List<LBSLocationResult> failures = new ArrayList<>();
    /**
     * Keeps successes and failures in separate lists so a test can tell which path was taken.
     */
    private final LBSLocationInnerListener listener = new LBSLocationInnerListener() {
        @Override
        public void onLocationFailed(LBSLocationResult result) {
            failures.add(result);
        }

        @Override
        public void onLocationUpdate(LBSLocationResult result) {
            updates.add(result);
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        new LauncherApplicationAgent(app, new QuinoxlessBundleContext(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sets the location client's privacy shown and agreed flags before any request starts.
        AMapLocationClient.updatePrivacyShow(app, true, true);
        AMapLocationClient.updatePrivacyAgree(app, true);
        param.mBizType = "h5_getLocation";
        // A 30000 ms deadline, which the timeout test passes by idling 31 seconds.
        param.mOverTime = 30000;
    }

    @Test
    public void deliversOneGpsFix() throws Exception {
        new LBSOnceLocationWithGps(param, listener, true).onStart();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741234);
        fix.setLongitude(120.1551234);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        // A second fix must not produce a second update, because the request asks for one
        // location.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();

        assertEquals(1, updates.size());
        assertEquals(0, updates.get(0).errorCode);
        assertEquals(AMapLocation.LOCATION_TYPE_GPS, param.mNewLocateType);
        assertTrue(param.isDiff);
        // The stored latitude is expected to settle at six decimals, 30.2741234 becoming
        // 30.274123; the loop polls 50 times at 20 ms, about one second, and then the asserts
        // decide.
        for (int i = 0; i < 50 && updates.get(0).location.getLatitude() != 30.274123; i++) {
            Thread.sleep(20);
        }
        assertEquals(30.274123, updates.get(0).location.getLatitude(), 0);
        assertEquals(120.155123, updates.get(0).location.getLongitude(), 0);
    }

    @Test
    public void reportsATimeoutWhenNoFixComes() throws Exception {
        new LBSOnceLocationWithGps(param, listener, true).onStart();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertEquals(0, updates.size());
        assertEquals(1, failures.size());
        assertEquals(AMapLocation.ERROR_CODE_FAILURE_LOCATION, failures.get(0).errorCode);
    }

    @Test(expected = LBSLocationManager.LBSRefusedByPowerException.class)
    public void refusesARequestWithoutBusiness() throws Exception {
        // Without a business type, onStart refuses the request with LBSRefusedByPowerException.
        param.mBizType = null;
        new LBSOnceLocationWithGps(param, listener, true).onStart();
    }
}
