/*
 * Runs the app's start in Robolectric against a gateway stub that each test starts before it runs
 * and stops after it ends. Each flow builds the splash activity, grants permissions and clicks
 * agree in the privacy dialog. It then builds the main activity from what AppStart.started returns
 * for the splash. Tabs are checked by counting the sections in each tab fragment's R.id.recy list
 * against the page arrays in the gateway's data under "pages", keyed "0" to "3". Sections arrive
 * asynchronously, so every count is polled with AppStart.waitFor.
 */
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.weldano.ebschool.view.activity.MainActivity;
import com.weldano.ebschool.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.gateway.GatewayServer;
import stubs.gateway.PageOperations;

/** The app's start: privacy consent on the splash screen, then the main screen's four tabs from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * One gateway stub per test, created in startGateway, so each test reads and edits its own
     * data() through this field.
     */
    private GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        // The chained start and useAsGateway result is kept so stopGateway and the tests can reach
        // the same server.
        gateway = GatewayServer.start(0).useAsGateway();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /**
     * Order matters: the splash is set up first, then permissions are granted, then agree is
     * clicked, and only then is the main activity built from what AppStart.started gives for the
     * splash.
     */
    private FragmentActivity agreeAndOpenMain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppStart.allowPermissions();
        AppStart.privacyDialog().findViewById(R.id.btn_call).performClick();
        return Robolectric.buildActivity(MainActivity.class, AppStart.started(splash, MainActivity.class)).setup().get();
    }

    /**
     * A tab whose list has no adapter yet counts as 0 sections, so waitFor can poll this before
     * the page request has answered.
     */
    private static int sections(FragmentActivity main, String tag) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView.Adapter<?> adapter = ((RecyclerView) tab.requireView().findViewById(R.id.recy)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void firstLaunchAgreeOpensMainWithTheHomeSectionsAndALaterLaunchSkipsTheDialog() {
        FragmentActivity main = agreeAndOpenMain();
        // Home is the gateway page keyed "0"; the tab must end up showing one section per entry of
        // that array.
        int expected = gateway.data().getJSONObject("pages").getJSONArray("0").size();
        waitFor(() -> sections(main, "home") == expected);

        // This counts the privacy dialogs shown so far; a second splash launch after consent must
        // add none, so the count must stay equal.
        long privacyDialogs = privacyDialogsShown();
        AppStart.started(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        assertEquals(privacyDialogs, privacyDialogsShown());
    }

    @Test
    public void homeSectionsOfOneKindEachShowTheirOwnEntriesAsTheFeedScrolls() {
        JSONObject pages = gateway.data().getJSONObject("pages");
        JSONObject banner = pages.getJSONArray("0").getJSONObject(0), applets = pages.getJSONArray("0").getJSONObject(1);
        JSONObject cards = pages.getJSONArray("1").getJSONObject(0);
        // enough sections in between that the empty banner's and the first grids' holders are recycled below
        JSONArray feed = new JSONArray();
        // Position 0 is a banner with no entries, and 7 and 8 are the card and applet sections cut
        // to their last entry. The rest are whole sections, ten in all.
        feed.addAll(Arrays.asList(part(banner, 0), cards, applets, banner, banner, banner, banner, part(cards, 1), part(applets, 1), banner));
        // Written into the gateway's data before the main screen opens, so the home request is
        // answered with this feed.
        pages.put("0", feed);
        FragmentActivity main = agreeAndOpenMain();
        waitFor(() -> sections(main, "home") == feed.size());
        RecyclerView recy = main.getSupportFragmentManager().findFragmentByTag("home").requireView().findViewById(R.id.recy);
        View lastApplets = null;
        do {
            // Scrolls 60 px per step and rechecks every attached section on each step, so a holder
            // rebound to a new position is checked against that position's entries.
            recy.scrollBy(0, 60);
            for (int i = 0; i < recy.getChildCount(); i++) {
                View section = recy.getChildAt(i);
                int position = recy.getChildAdapterPosition(section);
                JSONArray entries = feed.getJSONObject(position).getJSONArray("infoList");
                // A section with no entries must collapse to zero height, and one with entries
                // must not.
                assertEquals("section " + position, entries.isEmpty(), section.getHeight() == 0);
                // The card grid id is tried first and then the finance grid id; for other section
                // kinds grid is null and only the height rule applies.
                RecyclerView grid = section.findViewById(section.findViewById(R.id.recyclerview_card) != null ? R.id.recyclerview_card : R.id.recyclerview_finance);
                if (grid != null) {
                    // The grid shows exactly its section's entries, e.g. 1 item at position 7; a
                    // grid with no adapter counts as 0.
                    assertEquals("section " + position, entries.size(), grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount());
                }
                // Position 8 is the applet section cut to its last entry; the latest view of its
                // first tile is kept for the click after scrolling.
                lastApplets = position == 8 ? grid.getChildAt(0) : lastApplets;
            }
        } while (recy.canScrollVertically(1));
        // Clicking that tile must log a click whose productId is the id of the section's one
        // remaining entry; the log is written asynchronously, hence the wait.
        lastApplets.performClick();
        PageOperations log = gateway.module(PageOperations.class);
        waitFor(() -> !log.clickLogs().isEmpty());
        assertEquals(part(applets, 1).getJSONArray("infoList").getJSONObject(0).getString("id"), log.clickLogs().get(0).getString("productId"));
    }

    /** The section with only its last n entries. */
    private static JSONObject part(JSONObject section, int n) {
        // Example: with five entries and n = 1, subList(4, 5) keeps only the last one; n = 0 gives
        // an empty infoList, and an n above the size makes the start index negative, so subList
        // throws.
        JSONObject copy = (JSONObject) section.clone();
        JSONArray entries = section.getJSONArray("infoList");
        copy.put("infoList", new JSONArray(entries.subList(entries.size() - n, entries.size())));
        return copy;
    }

    /**
     * Counts every dialog the shadow recorded as shown whose decor view has any text, as listed by
     * AppStart.texts, starting with the privacy notice's opening words.
     */
    private static long privacyDialogsShown() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> texts(d.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("我们非常重视您的个人信息"))).count();
    }

    @Test
    public void disagreeShowsTheSecondDialogWhoseAgreeBringsBackTheFirst() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog first = AppStart.privacyDialog();
        // Declining the first dialog must bring up a different one.
        first.findViewById(R.id.btn_cancel).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        // Agreeing in the second dialog must leave a dialog showing instead of going on.
        second.findViewById(R.id.btn_call).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Two privacy-text dialogs are recorded, and the splash starts nothing, so main is never
        // reached without consent.
        assertEquals(2, privacyDialogsShown());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void eachTabShowsItsOwnPage() {
        FragmentActivity main = agreeAndOpenMain();
        // Each pair is a fragment tag and its gateway page key; buttons is parallel by index, so
        // "school" goes with R.id.main_school and page "1".
        String[][] tabs = {{"school", "1"}, {"finance", "2"}, {"me", "3"}};
        int[] buttons = {R.id.main_school, R.id.main_finance, R.id.main_mine};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(buttons[i]).performClick();
            String tag = tabs[i][0];
            int expected = gateway.data().getJSONObject("pages").getJSONArray(tabs[i][1]).size();
            // The tab's section count must match its own page, and after every switch the tab is
            // visible while home stays hidden.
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
        // Replaces the address set in startGateway with port 1 on the loopback host before the app
        // starts, so the home page request cannot reach a gateway.
        System.setProperty(GatewayServer.GATEWAY_PROPERTY, "http://127.0.0.1:1" + GatewayServer.RPC_PATH);
        FragmentActivity main = agreeAndOpenMain();
        View page = main.getSupportFragmentManager().findFragmentByTag("home").requireView();
        // The error text view may not exist until the failure returns, so it is looked up before
        // isShown is read.
        waitFor(() -> page.findViewById(R.id.error_text) != null && page.findViewById(R.id.error_text).isShown());
        // The main window is still shown, so the failure stays inside the home page.
        assertTrue(main.getWindow().getDecorView().isShown());
    }
}
