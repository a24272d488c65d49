/*
 * Drives media players made by UCCore.createMediaPlayer under Robolectric, through the
 * string-named commands of execute, and checks which callbacks reach the listener.
 * ShadowMediaPlayer supplies the playback: the info or exception registered for a URI decides how
 * that source behaves. Callbacks arrive only when a test runs the main looper, so each step idles
 * it before anything is checked. JUnit makes a new instance for every test, so the messages list
 * starts empty each time.
 */
package com.alipay.mobile.nebulauc.impl;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.quinoxless.QuinoxlessBundleContext;
import com.alipay.mobile.h5container.service.H5Service;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The framework is started here as MPInit starts it, on a plain Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NebulaMediaPlayerFactoryTest {
    private Application app;
    /**
     * Each entry is a callback name; in the playback test it is followed by a colon and the
     * callback's first integer argument.
     */
    private final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LauncherApplicationAgent agent = new LauncherApplicationAgent(app, new QuinoxlessBundleContext(app));
        // Registers an H5Service under its class name in the agent's micro-application context
        // before any player is created.
        agent.getMicroApplicationContext().registerService(H5Service.class.getName(), new H5Service());
    }

    @Test
    public void playsALocalFileWithCallbacksInOrder() throws Exception {
        File clip = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // Writes 1024 zero bytes so the file exists; the shadow player takes duration and
            // timing from the MediaInfo registered below.
            out.write(new byte[1024]);
        }
        String uri = Uri.fromFile(clip).toString();
        // MediaInfo(3000, 0) gives a 3000 ms clip with no preparation delay, keyed by the same URI
        // string the player is handed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(3000, 0));

        MediaPlayer player = UCCore.createMediaPlayer(1, app, false, false, uri);
        player.setListener((name, arg1, arg2, obj) -> messages.add(name + ":" + arg1));
        player.execute("setDataSource", 0, 0, new Object[]{null, Uri.parse(uri), null});
        player.execute("prepareAsync", 0, 0, null);
        // Runs the queued preparation, so onPrepared is sent before start is issued.
        shadowOf(getMainLooper()).idle();
        player.execute("start", 0, 0, null);
        player.execute("seekTo", 1000, 0, null);
        // Advancing 500 ms from the 1000 ms seek point puts playback at 1500 ms, the position read
        // next.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        long position = (Long) player.execute("getCurrentPosition", 0, 0, null);
        // Three seconds cover the 1500 ms left of the 3000 ms clip, so completion fires before
        // release.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.execute("release", 0, 0, null);

        assertEquals(1500, position);
        // start sends no callback; onPrepared carries the 3000 ms duration as its first argument,
        // and the seek and completion callbacks carry 0.
        assertEquals(Arrays.asList("onPrepared:3000", "onSeekComplete:0", "onCompletion:0"), messages);
    }

    @Test
    public void assetSourcesAreLeftToTheWebView() {
        assertNull(UCCore.createMediaPlayer(2, app, false, false, "file:///android_asset/intro.mp4"));
    }

    @Test
    public void aSourceThatCannotBeOpenedIsReported() {
        String uri = "https://media.invalid/clip.mp4";
        ShadowMediaPlayer.addException(DataSource.toDataSource(uri), new IOException("unreachable"));
        MediaPlayer player = UCCore.createMediaPlayer(4, app, false, false, uri);
        player.setListener((name, arg1, arg2, obj) -> messages.add(name));

        // Both commands report failure by returning false rather than throwing, and prepareAsync
        // still fails after the rejected source.
        assertEquals(false, player.execute("setDataSource", 0, 0, new Object[]{null, Uri.parse(uri), null}));
        assertEquals(false, player.execute("prepareAsync", 0, 0, null));
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("onError"), messages);
    }

    @Test
    public void seekBeforePrepareIsRejected() {
        // No media info is registered for this URI and no data source is set, so the player is
        // never prepared.
        MediaPlayer player = UCCore.createMediaPlayer(3, app, false, false, "file:///sdcard/clip.mp4");
        player.setListener((name, arg1, arg2, obj) -> messages.add(name));
        player.execute("seekTo", 1000, 0, null);
        shadowOf(getMainLooper()).idle();

        // The seek before prepare sends no callback at all, not even onError.
        assertEquals(0, messages.size());
    }
}
