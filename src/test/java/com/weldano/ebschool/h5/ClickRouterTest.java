/*
 * Drives ClickRouter.clickNew directly, the way content clicks call it, using the host activity,
 * H5 container, gateway stub and the idle, nextStarted and logIn helpers from RouteTestBase. The
 * first argument picks a gate: in these tests "0" is none, "1" login, "2" identity and "3" campus
 * points. The second argument picks a target kind: "0" H5 URL, "1" named screen or video, "2"
 * offline app, "3" mini program, "4" WeChat mini program, "5" article, "70" scan and "99" not yet
 * available. Each test checks where the click lands: the top H5 page's params, the next started
 * activity, a dialog or a toast. A click refused by its gate or by a missing network opens no H5
 * page.
 */
package com.weldano.ebschool.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.android.phone.scancode.export.ScanRequest;
import com.alipay.android.phone.scancode.export.adapter.MPScan;
import com.weldano.ebschool.R;
import com.weldano.ebschool.entity.VideoBusBean;
import com.weldano.ebschool.utils.h5Click.ClickRouter;
import com.weldano.ebschool.view.activity.ecard.ECardActivity;
import com.weldano.ebschool.view.activity.login.LoginActivity;
import com.weldano.ebschool.view.activity.personalconfirm.PersonalInfoConfirmActivity;
import com.weldano.ebschool.view.activity.syncInfo.SycnInfoActivity;
import com.weldano.ebschool.view.activity.video.VideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.gateway.PageOperations;

/** Content clicks routed as the pages route them: ClickRouter -> GoToH5 -> StartH5 or a screen. */
@RunWith(RobolectricTestRunner.class)
public class ClickRouterTest extends RouteTestBase {

    /**
     * The trailing arguments are fixed; "10101" is what the gateway's click log records as
     * productId. idle runs before returning, so the routed result can be asserted at once.
     */
    private void click(String condition, String type, String url, String name) {
        new ClickRouter(host, host).clickNew(condition, type, url, name, "10101", "0", "1");
        idle();
    }

    /**
     * Assumes a page was opened; tests that expect none read getTopH5Page directly.
     */
    private Bundle topPage() {
        return h5().getTopH5Page().getParams();
    }

    @Test
    public void h5UrlOpensAPageAndLogsTheClickAsGuest() throws Exception {
        click("0", "0", "https://campus.example/news", "新闻");

        assertEquals("https://campus.example/news", topPage().getString("url"));
        assertEquals("新闻", topPage().getString("dt"));
        // No user is logged in, so the click log records "guest" as userId; the log is written
        // asynchronously, hence the wait.
        PageOperations log = gateway.module(PageOperations.class);
        waitFor(() -> !log.clickLogs().isEmpty());
        assertEquals("guest", log.clickLogs().get(0).getString("userId"));
        assertEquals("10101", log.clickLogs().get(0).getString("productId"));
    }

    @Test
    public void nativeScreensAreChosenByName() {
        // The ecard click is behind the login gate, so the user logs in first; the name "ecard"
        // picks ECardActivity.
        logIn(true);
        click("1", "1", "ecard", "电子卡证");
        assertEquals(ECardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void videoPlaysItsUrlUnderItsTitleAndClosesOnTheCloseEvent() {
        // Registers a 1000 ms duration for this URL with the media player shadow; reading 1000
        // back shows that the URL itself reached the player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://campus.example/v.mp4", null),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        click("0", "1", "https://campus.example/v.mp4", "播视频");
        Intent started = nextStarted();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        idle();
        assertEquals(1000, video.getPlayer().getDuration());
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        // The title is the first child of the content root's first view.
        assertEquals("播视频", ((TextView) root.getChildAt(0)).getText().toString());
        // A VideoBusBean carrying "2" on the default EventBus closes the video screen.
        EventBus.getDefault().post(new VideoBusBean("2"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void offlineAppWithPathAndQuery() {
        // The "appId/path?query" form splits into appId 2021000000000001 and page /pages/item,
        // with each query pair as its own param and id copied to productId as well.
        click("0", "2", "2021000000000001/pages/item?id=7&from=home", "商品");
        assertEquals("2021000000000001", topPage().getString("appId"));
        assertEquals("/pages/item", topPage().getString("page"));
        assertEquals("7", topPage().getString("productId"));
        assertEquals("7", topPage().getString("id"));
        assertEquals("home", topPage().getString("from"));
    }

    @Test
    public void offlineAppQuerySkipsAnEmptyItem() {
        // The trailing "&" yields an empty query item, which is skipped instead of breaking the
        // parse.
        click("0", "2", "2021000000000001/pages/item?id=7&", "商品");
        assertEquals("/pages/item", topPage().getString("page"));
        assertEquals("7", topPage().getString("id"));
    }

    @Test
    public void offlineAppInAppIdFormSkipsAnEmptyItem() {
        // The key=value form yields the same appId and page, and its trailing empty item is
        // skipped too.
        click("0", "2", "appId=2021000000000001&path=/pages/item&", "商品");
        assertEquals("2021000000000001", topPage().getString("appId"));
        assertEquals("/pages/item", topPage().getString("page"));
    }

    @Test
    public void miniProgramGetsItsQueryWhole() {
        // Unlike an offline app, a mini program receives its query unsplit under "query".
        click("0", "3", "2021000000000002/pages/index?a=1&b=2", "小程序");
        assertEquals("/pages/index", topPage().getString("page"));
        assertEquals("a=1&b=2", topPage().getString("query"));
    }

    @Test
    public void wechatMiniProgramAsksFirstThenNeedsWechat() throws Exception {
        // A confirm dialog comes first; after agreeing, a toast reports that WeChat is not
        // installed on the device.
        click("0", "4", "gh_123456/0pages/index", "微信小程序");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_call).performClick();
        idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void articleShowsItsTitleAndContentInTheAsset() throws Exception {
        // Article clicks open WebViewActivity; the title is set asynchronously, hence the wait,
        // and the content is a full HTML document with the title as an h3 heading.
        click("0", "5", "https://portal.example/page/PrivacyPolicy", "隐私政策");
        Intent started = nextStarted();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        TextView title = page.findViewById(R.id.title_tv);
        waitFor(() -> "隐私政策".equals(title.getText().toString()));
        String html = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>隐私政策</h3>"));
        assertTrue(html.startsWith("<!DOCTYPE html>"));
    }

    @Test
    public void comingSoon() {
        // Type "99" only shows the not-yet-available toast and opens no page.
        click("0", "99", "", "成绩查询");
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        assertNull(h5().getTopH5Page());
    }

    @Test
    public void offlineClickSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the click is refused with the R.string.network_no toast before
        // anything is routed.
        shadowOf(cm).setActiveNetworkInfo(null);
        click("0", "0", "https://campus.example/news", "新闻");
        assertEquals(host.getString(R.string.network_no), ShadowToast.getTextOfLatestToast());
        assertNull(h5().getTopH5Page());
    }

    @Test
    public void scanOpensTheScannedAddress() {
        // Queues the code the scanner will return; type "70" then opens that code as an H5 URL.
        MPScan.presentCode("https://campus.example/checkin", ScanRequest.ScanType.QRCODE);
        click("0", "70", "scan", "扫一扫");
        assertEquals("https://campus.example/checkin", topPage().getString("url"));
    }

    @Test
    public void loginGateSendsALoggedOutUserToLogIn() {
        // Gate "1" with no one logged in leads to LoginActivity instead of the page.
        click("1", "0", "https://campus.example/news", "新闻");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(h5().getTopH5Page());
    }

    @Test
    public void identityGateSendsAnUnverifiedUserToVerify() {
        // logIn(false) gives a logged-in but unverified user, so gate "2" leads to identity
        // confirmation.
        logIn(false);
        click("2", "0", "https://campus.example/news", "新闻");
        assertEquals(PersonalInfoConfirmActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(h5().getTopH5Page());
    }

    @Test
    public void campusPointsGateSendsANonMemberToSync() {
        // A verified user still fails gate "3" here and is sent to SycnInfoActivity.
        logIn(true);
        click("3", "0", "https://campus.example/points", "积分");
        assertEquals(SycnInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(h5().getTopH5Page());
    }
}
