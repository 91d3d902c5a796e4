/*
 * Robolectric tests of the game's main activity, which bridges the game to ad, analytics and
 * notification code. Results the game should see are read from UnityPlayer.received, a static list
 * of "Global.<method>(<value>)" strings cleared before each launch. Dialogs are answered through
 * their latest shown button, followed by an idle of the main looper so that the callbacks run.
 * Other effects are checked through Robolectric's records of toasts, started services and log
 * entries.
 */
package com.norvotia.motorcycle.rider.free;

import static com.duapps.ad.video.DuVideoAdTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.duapps.ad.video.VideoFullScreenActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // received is static, so each test must clear what earlier tests added.
        UnityPlayer.received.clear();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void press(int which) {
        // Clicks the latest dialog's button. The idle then runs whatever the click posted, such as
        // calls to UnityPlayer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchShowsToastsAndLoadsAds() {
        // Launch is expected to show exactly 5 toasts, load the "main" interstitial and log
        // Adjust's sandbox mode.
        assertEquals(5, ShadowToast.shownToastCount());
        assertTrue(activity.HasInterstitial("main"));
        assertTrue(logged("Adjust", "Sandbox mode"));
    }

    @Test
    public void interstitialGiftAndVideoValuesReachUnityWithTheirOffsetsStripped() {
        // A plain value such as 5 is reported back unchanged as played and then closed.
        activity.ShowInterstitial("main", 0, 5);
        press(AlertDialog.BUTTON_POSITIVE);
        // 2003 counts as a gift: 2000 is stripped to give GiftPlayedCallback(3), while the close
        // still reports 2003.
        activity.ShowInterstitial("main", 0, 2003);
        press(AlertDialog.BUTTON_POSITIVE);
        // With _customVal 1007, the two-argument call reports a video: 1000 is stripped to give
        // VedioPlayedCallback(7).
        activity._customVal = 1007;
        activity.ShowInterstitial("main", 0);
        assertEquals(Arrays.asList("Global.InterstitialPlayedCallback(5)", "Global.InterstitialClosed(5)",
                "Global.GiftPlayedCallback(3)", "Global.InterstitialClosed(2003)", "Global.VedioPlayedCallback(7)"),
                UnityPlayer.received);
    }

    @Test
    public void aWatchedVideoSendsItsValueThenCloses() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        // Waits, idling the looper, until the SDK has a playable video for "main".
        await(() -> activity.HasVideo("main"));
        // Value 7 is expected back as VedioPlayedCallback(7) once the video is watched. Closing
        // then reports 1007, the value with its 1000 offset added.
        activity.ShowVideo(7, "main");
        ActivityController<VideoFullScreenActivity> video = Robolectric.buildActivity(VideoFullScreenActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // 9 s covers the whole 8 s video, so the view counts as watched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        video.get().onBackPressed();
        video.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Global.VedioPlayedCallback(7)", "Global.InterstitialClosed(1007)"), UnityPlayer.received);
    }

    @Test
    public void bannerNativeAndMoreShowAndHide() {
        View content = activity.findViewById(android.R.id.content);
        activity.ShowBanner(1, "main");
        activity.ShowNative(10, 20, 300, 200, "main");
        assertTrue(activity.HasBanner() && activity.HasNative("main") && activity.HasMore("main"));
        ArrayList<View> found = new ArrayList<View>();
        content.findViewsWithText(found, "Banner ad", View.FIND_VIEWS_WITH_TEXT);
        content.findViewsWithText(found, "Native ad", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, found.size());
        activity.HideBanner();
        activity.HideNative();
        found.clear();
        // "ad" matches as a substring, so neither the banner's nor the native's text may remain
        // once both are hidden.
        content.findViewsWithText(found, "ad", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.isEmpty());
        activity.ShowMore("main");
        assertEquals("More games", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void exitYesStartsTheServiceAndNoStaysInTheGame() {
        activity.ShowExit();
        // No keeps the game running with ExitCallback(0) and starts nothing. Yes starts the
        // PushNotification service and sends ExitCallback(1).
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedService());
        activity.ShowExit();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(PushNotification.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Arrays.asList("Global.ExitCallback(0)", "Global.ExitCallback(1)"), UnityPlayer.received);
    }

    @Test
    public void levelAndControlSwitchesReachTheAdSdk() {
        activity.SetLevel(4);
        assertTrue(logged("SDKAgent", "level 4"));
        // The control list is read from a comma-separated system property, so "rate" is on and
        // "pay" is not.
        System.setProperty("sdkagent.ctrl", "more,rate");
        assertTrue(activity.CheckCtrl("rate"));
        assertFalse(activity.CheckCtrl("pay"));
    }

    @Test
    public void adjustTakesAGoodEventTokenAndRefusesAMalformedOne() throws Exception {
        activity.TrackAdjustEvent("abc123");
        // The malformed token is refused at once, while the good one shows up in Adjust's log only
        // later, hence the await.
        activity.TrackAdjustEvent("bad");
        assertTrue(logged("Adjust", "Malformed Event Token 'bad'"));
        await(() -> logged("Adjust", "(event'abc123')"));
    }

    @Test
    public void pauseStartsTheServiceWithTheNewTextsUnlessOneRuns() {
        // The three texts are carried to the service as extras when the activity pauses.
        activity.SetNotificationText("Ride on", "Come back", "A day away");
        controller.pause();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("Ride on", started.getStringExtra(Debug.TitleKey));
        assertEquals("Come back", started.getStringExtra(Debug.LeaveGameForLongTimeKey));
        assertEquals("A day away", started.getStringExtra(Debug.LeaveGameForOneDayKey));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        // Once the service shows as running, the next pause starts no second copy.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        controller.resume().pause();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
