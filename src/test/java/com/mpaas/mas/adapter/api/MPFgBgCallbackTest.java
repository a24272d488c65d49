/*
 * Boots the framework afresh on this test's Application. It then moves one activity to the
 * foreground and back after five seconds of shadow clock time. Finally it reads the app_start and
 * app_end events logged under the MpaasLogger tag.
 */
package com.mpaas.mas.adapter.api;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mpaas.core.MPInitParam;
import com.mpaas.core.impl.FrameworkRestart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MPFgBgCallbackTest {

    @Test
    public void foregroundThenBackgroundReportsStartAndEndWithDuration() throws Exception {
        FrameworkRestart.boot(RuntimeEnvironment.getApplication(), MPInitParam.obtain());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Advances only the shadow clock, so the recorded duration can be checked without waiting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        screen.pause().stop();

        String events = ShadowLog.getLogsForTag("MpaasLogger").toString();
        assertTrue(events, events.contains("seedID=app_start") && events.contains("resume_from_background=false"));
        Matcher end = Pattern.compile("seedID=app_end .*event_duration=(\\d+)").matcher(events);
        assertTrue(events, end.find());
        long duration = Long.parseLong(end.group(1));
        // The bound of 5000 to 5999 ms accepts the five seconds plus less than one more.
        assertTrue(events, duration >= 5000 && duration < 6000);
    }
}
