/*
 * Robolectric tests of a video ad slot's life: loading, the playable callback, playing once,
 * listener changes, network and no-fill errors, and stats reports. Each test first starts the SDK,
 * then writes the slot's sid into the "du_video_sdk" preferences before asking the manager for the
 * slot's ad. Listener callbacks are appended to a shared events list as strings, and the tests
 * wait on that list's size. Reports are checked by counting log entries under the "ToolStatsCore"
 * tag.
 */
package com.duapps.ad.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.duapps.ad.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DuVideoAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("du_video_sdk", 0);
    private final List<String> events = new ArrayList<String>();
    /**
     * Records errors, and records playable callbacks together with whether they arrived on the
     * main looper. Start and end callbacks are ignored here.
     */
    private final DuVideoAdListener recorder = new DuVideoAdListener() {
        @Override
        public void onAdError(AdError error) {
            events.add("error " + error);
        }

        @Override
        public void onAdPlayable() {
            events.add("playable on main " + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void onAdStart() {
        }

        @Override
        public void onAdEnd(AdResult result) {
        }
    };

    @Before
    public void init() {
        DuVideoAdSDK.init(app, "test");
    }

    /** Waits up to 5 s for done, running what is due on the main thread meanwhile. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms, so about 5 s in all. Each round idles the main looper so
        // that callbacks posted to it can run. The final assertTrue fails the test if done never
        // became true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** An ad slot whose ads come from the ad server's sid. */
    private DuVideoAd slot(int slot, String sid) {
        // commit writes synchronously, so the sid is stored before getVideoAd builds or looks up
        // the slot.
        prefs.edit().putString("key_vsdk_sid_" + slot, sid).commit();
        DuVideoAd ad = DuVideoAdsManager.getVideoAd(app, slot);
        ad.setListener(recorder);
        return ad;
    }

    private int reports(String text) {
        int count = 0;
        // Counts log entries, one per entry that contains the text, however often the text appears
        // within it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ToolStatsCore")) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void loadedAdsArePlayableOnTheMainThreadAndEachPlaysOnce() throws Exception {
        final DuVideoAd ad = slot(2001, "1001");
        // The manager hands back the same ad object each time the same slot is asked for.
        assertSame(ad, DuVideoAdsManager.getVideoAd(app, 2001));
        assertFalse(ad.isAdPlayable());
        ad.load();
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("playable on main true"), events);
        assertTrue(ad.isAdPlayable());
        ad.playAd(app);
        Intent first = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoFullScreenActivity.class.getName(), first.getComponent().getClassName());
        assertTrue(first.getStringExtra("adData").contains("ride-1"));
        // Playing consumes the loaded ad: it stops being playable, and a second playAd starts no
        // activity.
        assertFalse(ad.isAdPlayable());
        ad.playAd(app);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A fresh load on the same slot brings the next ad from sid 1001, race-2 after ride-1.
        ad.load();
        await(() -> events.size() == 2);
        ad.playAd(app);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("adData").contains("race-2"));
    }

    @Test
    public void anAdLoadedWithNoListenerIsPlayableAndAListenerMayRemoveItself() throws Exception {
        final DuVideoAd ad = slot(2005, "1001");
        // With no listener, loading still makes the ad playable; there is simply no one to notify.
        ad.clearListener();
        ad.load();
        await(ad::isAdPlayable);

        ad.setListener(new DuVideoAdListener() {
            @Override
            public void onAdError(AdError error) {
            }

            @Override
            public void onAdPlayable() {
                events.add("removed");
                // The listener removes itself during dispatch. The recorder, added after it, must
                // still be called, giving the order "removed" then "playable".
                ad.removeListener(this);
            }

            @Override
            public void onAdStart() {
            }

            @Override
            public void onAdEnd(AdResult result) {
            }
        });
        ad.addListener(recorder);
        ad.load();
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("removed", "playable on main true"), events);
    }

    @Test
    public void noNetworkGivesANetworkErrorAtOnceAndAnEmptySidNoFill() throws Exception {
        // With no active network, load reports NETWORK_ERROR synchronously, which is why no await
        // precedes the assertion.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        slot(2002, "1001").load();
        assertEquals(Arrays.asList("error " + AdError.NETWORK_ERROR), events);

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        events.clear();
        // Sid 4242 yields no ads, so NO_FILL arrives asynchronously through the main looper.
        slot(2003, "4242").load();
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("error " + AdError.NO_FILL), events);
    }

    @Test
    public void reportsFollowTheStatsLevelAndAnAdWhoseVideoIsGoneIsInvalid() throws Exception {
        final DuVideoAd ad = slot(2004, "1001");
        ad.load();
        await(() -> !events.isEmpty());
        // Removes the downloaded videos from the du_video cache directory, so the next onResume or
        // onPause must find the ad invalid.
        for (File cached : new File(app.getCacheDir(), "du_video").listFiles()) {
            cached.delete();
        }
        // At stats level 0 nothing is reported. Level 1 reports the invalid ad as slot:sid but no
        // behavior. Level 3 also reports behavior events such as resume.
        prefs.edit().putInt("key_vsdk_stats_level", 0).commit();
        DuVideoAdsManager.onResume(app, 2004);
        assertFalse(ad.isAdPlayable());
        assertEquals(0, reports("report"));

        prefs.edit().putInt("key_vsdk_stats_level", 1).commit();
        DuVideoAdsManager.onPause(app, 2004);
        assertFalse(ad.isAdPlayable());
        assertEquals(1, reports("report invalid 2004:1001"));
        assertEquals(0, reports("behavior"));

        prefs.edit().putInt("key_vsdk_stats_level", 3).commit();
        DuVideoAdsManager.onResume(app, 2004);
        assertEquals(1, reports("report behavior resume [2004]"));
    }
}
