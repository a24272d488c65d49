/*
 * Exercises the H5 JSAPI plug-in: pages are opened through StartH5, each action is sent as an
 * event on an H5Page, and the outcome is read from the H5BridgeContext results, the next started
 * activity, dialogs, toasts and web messages. A call refused by a gate returns no result and
 * starts the login, identity or sync screen instead. Device-backed actions are set up first with
 * Robolectric shadows: scanner codes, a GPS provider and fix, a camera activity and a MediaStore
 * provider. Results that arrive later are polled with waitFor, and returned pictures are Base64
 * JPEGs that are decoded with native graphics.
 */
package com.weldano.ebschool.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.scancode.export.ScanRequest;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;
import com.weldano.ebschool.response.LoginRsp;
import com.weldano.ebschool.response.UserUtil;
import com.weldano.ebschool.utils.h5Click.StartH5;
import com.weldano.ebschool.view.activity.login.LoginActivity;
import com.weldano.ebschool.view.activity.map.MapActivity;
import com.weldano.ebschool.view.activity.personalconfirm.PersonalInfoConfirmActivity;
import com.weldano.ebschool.view.activity.syncInfo.SycnInfoActivity;
import com.weldano.ebschool.view.activity.video.VideoActivity;
import com.weldano.ebschool.wxapi.WeChatLoginAction;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.device.CameraActivity;
import stubs.device.MediaStoreProvider;
import stubs.gateway.AccountOperations;

/** The H5 JSAPIs, called as a page's JS calls them through the H5 container. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, as a phone decodes them
public class MyJSApiPluginTest extends RouteTestBase {

    /**
     * Passes an empty third argument to StartH5 and returns whatever page is then on top of the
     * container.
     */
    private H5Page open(String url) {
        StartH5.startH5Url(url, host, "");
        return h5().getTopH5Page();
    }

    /**
     * Takes alternating keys and values, e.g. params("max", "2") gives {"max":"2"}; a non-String
     * key fails the cast, and an odd count makes kv[i + 1] run past the end.
     */
    private static JSONObject params(Object... kv) {
        JSONObject p = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            p.put((String) kv[i], kv[i + 1]);
        }
        return p;
    }

    /**
     * Requires exactly one result, so a call that answered twice or not at all fails here before
     * the key is read.
     */
    private static Object result(H5BridgeContext call, String key) {
        assertEquals(1, call.getResults().size());
        return call.getResults().get(0).get(key);
    }

    /**
     * Returns null when the host started nothing, so assertNull(started()) means no screen was
     * opened.
     */
    private String started() {
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void userInfo() {
        H5Page page = open("https://campus.example/a");
        // Before login a userInfo is still returned, but its userid is null.
        assertNull(((LoginRsp.LoginEnity.UserInfoDTO) result(page.sendEvent("getUserInfoGD", params()), "userInfo")).getUserid());

        String userid = logIn(true).getString("userid");
        for (String action : new String[]{"getUserInfoGD", "isLogined", "isSchoolAuth"}) {
            // After login, each of the three actions returns the same userid that logIn reported,
            // and none of them opens a screen.
            assertEquals(action, userid, ((LoginRsp.LoginEnity.UserInfoDTO) result(page.sendEvent(action, params()), "userInfo")).getUserid());
        }
        assertNull(started());
    }

    @Test
    public void loginGatesRefuseALoggedOutUser() {
        H5Page page = open("https://campus.example/a");
        // Each action gives no result and opens LoginActivity; the started intent is consumed each
        // time, so every action is checked separately.
        for (String action : new String[]{"login", "isLogined", "isXqbAuth", "isWechatBind"}) {
            assertTrue(page.sendEvent(action, params()).getResults().isEmpty());
            assertEquals(action, LoginActivity.class.getName(), started());
        }
        // isSchoolAuth goes to identity confirmation instead, even when no one is logged in.
        page.sendEvent("isSchoolAuth", params());
        assertEquals(PersonalInfoConfirmActivity.class.getName(), started());
    }

    @Test
    public void verificationGatesRefuseAnUnverifiedUser() {
        logIn(false);
        H5Page page = open("https://campus.example/a");
        // For an unverified user, isSchoolAuth goes to identity confirmation and isXqbAuth goes to
        // SycnInfoActivity; login starts nothing because the user is already logged in.
        assertTrue(page.sendEvent("isSchoolAuth", params()).getResults().isEmpty());
        assertEquals(PersonalInfoConfirmActivity.class.getName(), started());
        assertTrue(page.sendEvent("isXqbAuth", params()).getResults().isEmpty());
        assertEquals(SycnInfoActivity.class.getName(), started());
        page.sendEvent("login", params());
        assertNull(started());
    }

    @Test
    public void pagesOpenAndClose() {
        H5Page first = open("https://campus.example/a");
        // h5AppId becomes appId, the JSON string in param is spread into the page params (giving
        // "from"), and defaultTitle becomes dt.
        first.sendEvent("startH5App", params("h5AppId", "2021000000000003", "url", "/index.html",
                "param", "{\"from\":\"home\"}", "defaultTitle", "应用",
                "readTitle", false, "showProgress", false, "showLoading", true, "showOptionMenu", false));
        H5Page app = h5().getTopH5Page();
        assertEquals("2021000000000003", app.getParams().getString("appId"));
        assertEquals("home", app.getParams().getString("from"));
        assertEquals("应用", app.getParams().getString("dt"));
        // out opens the URL as a new page with st false; getBoolean's default of true makes a
        // missing st fail the assert.
        app.sendEvent("out", params("url", "https://campus.example/b"));
        assertEquals(false, h5().getTopH5Page().getParams().getBoolean("st", true));

        // closeWindow removes only the page it is sent on, leaving app on top.
        h5().getTopH5Page().sendEvent("closeWindow", params());
        assertSame(app, h5().getTopH5Page());
        // AuthenTimeOut shows an alert; its positive button closes app and returns to first.
        app.sendEvent("AuthenTimeOut", params());
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        expired.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertSame(first, h5().getTopH5Page());
        // closeWebview from a third page leaves no page at all, so first is closed too.
        open("https://campus.example/c").sendEvent("closeWebview", params());
        assertNull(h5().getTopH5Page());
    }

    @Test
    public void mapAndVideoScreens() {
        H5Page page = open("https://campus.example/a");
        // The map screen's text starts with the name, a newline, then "latitude, longitude" as
        // sent.
        page.sendEvent("openLocation", params("latitude", 30.5f, "longitude", 114.3f, "name", "图书馆"));
        Intent map = nextStarted();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        MapActivity place = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        String shown = ((TextView) ((android.view.ViewGroup) place.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.startsWith("图书馆\n30.5, 114.3"));

        // A zero-duration entry is registered for the live URL so the media player shadow can open
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://campus.example/live.m3u8", null),
                new ShadowMediaPlayer.MediaInfo(0, 0));
        page.sendEvent("OpenLive", params("liveUrl", "https://campus.example/live.m3u8", "title", "直播"));
        Intent live = nextStarted();
        assertEquals("https://campus.example/live.m3u8", live.getBundleExtra("data").getString("url"));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, live).setup().get();
        // CloseLive finishes the open video screen once queued work has run.
        page.sendEvent("CloseLive", params());
        idle();
        assertTrue(video.isFinishing());

        page.sendEvent("OpenLineLesson", params("videoUrl", "https://campus.example/l.mp4", "title", "课堂"));
        // OpenLineLesson uses the same "data" bundle and marks liveFlag with the action name.
        assertEquals("OpenLineLesson", nextStarted().getBundleExtra("data").getString("liveFlag"));
    }

    @Test
    public void scan() {
        H5Page page = open("https://campus.example/a");
        MPScan.presentCode("QR-TEXT-42", ScanRequest.ScanType.QRCODE);
        // Both scan actions return the scanned text, OpenScan under scanResult and scanQRCode
        // under result.
        assertEquals("QR-TEXT-42", result(page.sendEvent("OpenScan", params()), "scanResult"));
        assertEquals("QR-TEXT-42", result(page.sendEvent("scanQRCode", params()), "result"));

        // With nothing scanned, scanQRCode gives no bridge result and sends the page a web message
        // named "result" whose data.data is null.
        MPScan.presentCode(null, null);
        assertTrue(page.sendEvent("scanQRCode", params()).getResults().isEmpty());
        JSONObject nothing = page.getWebMessages().get(0);
        assertEquals("result", nothing.getString("name"));
        assertNull(nothing.getJSONObject("data").get("data"));
    }

    @Test
    public void location() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        H5Page page = open("https://campus.example/a");

        // GPS is enabled but location permission is not granted, so the call gives no result and
        // an alert mentions the location permission.
        H5BridgeContext refused = page.sendEvent("getLocation", params());
        assertTrue(refused.getResults().isEmpty());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("位置权限"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // After the grant, the call waits for a fix; the simulated fix fills latitude and
        // longitude, compared within 1e-6.
        H5BridgeContext call = page.sendEvent("getLocation", params());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.52);
        fix.setLongitude(114.36);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(fix);
        waitFor(() -> !call.getResults().isEmpty());
        JSONObject where = (JSONObject) result(call, "result");
        assertEquals(30.52, where.getDoubleValue("latitude"), 1e-6);
        assertEquals(114.36, where.getDoubleValue("longitude"), 1e-6);
    }

    @Test
    public void wechatBind() throws Exception {
        logIn(true);
        H5Page page = open("https://campus.example/a");
        // A logged-in user with no WeChat binding gets code 500.
        assertEquals(500, ((JSONObject) page.sendEvent("isWechatBind", params()).getResults().get(0)).getIntValue("code"));

        // The gateway stub issues an authorization code, which is posted as a WeChatLoginAction;
        // binding is done once the stored user reports isVxBind.
        String code = gateway.module(AccountOperations.class).wechatAuthorize("wx-open-1");
        EventBus.getDefault().post(new WeChatLoginAction(code));
        waitFor(() -> UserUtil.getUser().isVxBind());
        assertEquals("绑定微信成功", ShadowToast.getTextOfLatestToast());
        assertEquals(200, page.sendEvent("isWechatBind", params()).getResults().get(0).getIntValue("code"));
        page.exitPage(); // the closed page's plug-in takes no more codes
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(WeChatLoginAction.class));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void cameraPictureComesBackAsBase64() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The capture needs a MediaStore provider, an activity that resolves the implicit
        // IMAGE_CAPTURE intent (hence the default category) and the camera permission.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ComponentName camera = new ComponentName(app, CameraActivity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Sets the 1200 by 900 scene that CameraActivity captures.
        CameraActivity.setScene(1200, 900, 0xff5a8cc8);
        // the picker ignores a call within 600 ms of the device's boot clock (a double tap)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        H5BridgeContext call = open("https://campus.example/a").sendEvent("getCameraImg", params());

        idle(); // the picker's camera fragment joins the page's screen and asks the camera
        // Builds CameraActivity from the picker's capture intent, then dispatches RESULT_OK with
        // no data under the same request code through the host's result registry.
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(host).getNextStartedActivityForResult();
        Robolectric.buildActivity(CameraActivity.class, shot.intent).setup();
        ((androidx.activity.ComponentActivity) host).getActivityResultRegistry().dispatchResult(shot.requestCode, Activity.RESULT_OK, null);
        waitFor(() -> !call.getResults().isEmpty());
        // The image must be Base64 of bytes that decode to a real bitmap.
        byte[] jpeg = Base64.decode((String) result(call, "image"), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertTrue(picture.getWidth() > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void galleryPicturesComeBackAsBase64() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the app's external dirs under Android/data/ as on a phone, where the picker takes Luban's output from
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir(null).toPath());
        // A fixed seed gives the same noise pixels on every run: a 1600x1200 photo and a 120x120
        // picture.
        java.util.Random scene = new java.util.Random(7);
        Bitmap photo = Bitmap.createBitmap(scene.ints(1600 * 1200).toArray(), 1600, 1200, Bitmap.Config.ARGB_8888);
        Bitmap small = Bitmap.createBitmap(scene.ints(120 * 120).toArray(), 120, 120, Bitmap.Config.ARGB_8888);
        for (Bitmap picture : new Bitmap[]{photo, small}) {
            // Each picture is stored through the provider as a JPEG at quality 90.
            android.content.ContentValues jpeg = new android.content.ContentValues();
            jpeg.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            android.net.Uri item = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, jpeg);
            try (java.io.OutputStream out = app.getContentResolver().openOutputStream(item)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The same one-second wait as in the camera test keeps the picker from treating the call
        // as a double tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        H5BridgeContext call = open("https://campus.example/a").sendEvent("getLocalImg", params("max", "2"));

        // The picker's own screen is built from the class named by the started intent.
        Activity gallery = Robolectric.buildActivity((Class<Activity>) Class.forName(nextStarted().getComponent().getClassName())).setup().get();
        androidx.recyclerview.widget.RecyclerView grid = gallery.findViewById(com.luck.picture.lib.R.id.recycler);
        // Three children are expected: the camera tile plus the two stored pictures.
        waitFor(() -> grid.getChildCount() == 3);
        for (int i = 1; i <= 2; i++) { // after the camera tile
            grid.getChildAt(i).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
        }
        gallery.findViewById(com.luck.picture.lib.R.id.ps_complete_select).performClick();
        waitFor(() -> !call.getResults().isEmpty());
        // One Base64 JPEG comes back per picked picture.
        String[] pictures = (String[]) result(call, "result");
        assertEquals(2, pictures.length);
        java.util.Set<String> sizes = new java.util.HashSet<>();
        for (String picture : pictures) {
            byte[] jpeg = Base64.decode(picture, Base64.DEFAULT);
            Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // Sizes are matched by ratio: 1600*3 = 4800 = 1200*4, so the large picture counts as
            // "4:3" even if resized to that ratio, while 120x120 fails the ratio (360 against 480)
            // and is named by its size.
            sizes.add(back.getWidth() * 3 == back.getHeight() * 4 ? "4:3" : back.getWidth() + "x" + back.getHeight());
        }
        // Comparing sets ignores the order of the returned pictures.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("4:3", "120x120")), sizes);
    }
}
