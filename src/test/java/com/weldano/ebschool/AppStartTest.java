package com.weldano.ebschool;

import static com.weldano.ebschool.AppStart.texts;
import static com.weldano.ebschool.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.weldano.ebschool.view.activity.MainActivity;
import com.weldano.ebschool.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.gateway.GatewayServer;

/** The app's start: privacy consent on the splash screen, then the main screen's four tabs from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = GatewayServer.start(0).useAsGateway();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    private FragmentActivity agreeAndOpenMain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppStart.allowPermissions();
        AppStart.privacyDialog().findViewById(R.id.btn_call).performClick();
        return Robolectric.buildActivity(MainActivity.class, AppStart.started(splash, MainActivity.class)).setup().get();
    }

    private static int sections(FragmentActivity main, String tag) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView.Adapter<?> adapter = ((RecyclerView) tab.requireView().findViewById(R.id.recy)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void firstLaunchAgreeOpensMainWithTheHomeSectionsAndALaterLaunchSkipsTheDialog() {
        FragmentActivity main = agreeAndOpenMain();
        int expected = gateway.data().getJSONObject("pages").getJSONArray("0").size();
        waitFor(() -> sections(main, "home") == expected);

        long privacyDialogs = privacyDialogsShown();
        AppStart.started(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        assertEquals(privacyDialogs, privacyDialogsShown());
    }

    private static long privacyDialogsShown() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("我们非常重视您的个人信息"))).count();
    }

    @Test
    public void disagreeShowsTheSecondDialogWhoseAgreeBringsBackTheFirst() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog first = AppStart.privacyDialog();
        first.findViewById(R.id.btn_cancel).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        second.findViewById(R.id.btn_call).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, privacyDialogsShown());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void eachTabShowsItsOwnPage() {
        FragmentActivity main = agreeAndOpenMain();
        String[][] tabs = {{"school", "1"}, {"finance", "2"}, {"me", "3"}};
        int[] buttons = {R.id.main_school, R.id.main_finance, R.id.main_mine};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(buttons[i]).performClick();
            String tag = tabs[i][0];
            int expected = gateway.data().getJSONObject("pages").getJSONArray(tabs[i][1]).size();
            waitFor(() -> sections(main, tag) == expected);
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
            assertHidden(main, "home");
        }
    }

    private static void assertHidden(FragmentActivity main, String tag) {
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(tag).isHidden());
    }

    @Test
    public void aPageRequestWithTheGatewayDownShowsTheErrorPage() {
        System.setProperty(GatewayServer.GATEWAY_PROPERTY, "http://127.0.0.1:1" + GatewayServer.RPC_PATH);
        FragmentActivity main = agreeAndOpenMain();
        View page = main.getSupportFragmentManager().findFragmentByTag("home").requireView();
        waitFor(() -> page.findViewById(R.id.error_text) != null && page.findViewById(R.id.error_text).isShown());
        assertTrue(main.getWindow().getDecorView().isShown());
    }
}
