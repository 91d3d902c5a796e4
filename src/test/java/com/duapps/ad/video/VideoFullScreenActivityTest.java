/*
 * Robolectric tests of the full-screen player as the SDK starts it for a loaded ad. Each test
 * loads an ad on a fresh slot, takes the intent that playAd started, and drives the activity
 * through an ActivityController. Time moves by advancing the main looper's clock, and every media
 * source reports an 8000 ms duration. The activity's private fields are read by reflection to
 * check the countdown, the mute state and the saved position. The ad's start and end callbacks are
 * collected as strings and compared at the end.
 */
package com.duapps.ad.video;

import static com.duapps.ad.video.DuVideoAdTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.AdError;
import com.duapps.ad.video.views.PlayerState;
import com.duapps.ad.video.views.SkipView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The screen as the SDK starts it for a loaded ad, playing an 8-second video. */
@RunWith(RobolectricTestRunner.class)
public class VideoFullScreenActivityTest {
    /**
     * Static, so every test in the run gets a slot number no other test has used. This keeps a
     * cached, already played ad from being handed back.
     */
    private static int nextSlot = 3000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("du_video_sdk", 0);
    private final List<String> events = new ArrayList<String>();
    private ActivityController<VideoFullScreenActivity> controller;
    private VideoFullScreenActivity activity;

    @Before
    public void init() {
        // Any data source reports an 8000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        DuVideoAdSDK.init(app, "test");
    }

    private Intent loadAndPlay() throws Exception {
        int slot = nextSlot++;
        prefs.edit().putString("key_vsdk_sid_" + slot, "1001").commit();
        final DuVideoAd ad = DuVideoAdsManager.getVideoAd(app, slot);
        ad.setListener(new DuVideoAdListener() {
            @Override
            public void onAdError(AdError error) {
            }

            @Override
            public void onAdPlayable() {
            }

            @Override
            public void onAdStart() {
                events.add("start");
            }

            @Override
            public void onAdEnd(AdResult result) {
                events.add(result.toString());
            }
        });
        ad.load();
        await(ad::isAdPlayable);
        ad.playAd(app);
        // The intent playAd just started, carrying the ad's JSON in adData.
        return shadowOf(app).getNextStartedActivity();
    }

    private void launch(Intent intent) {
        // setup() runs create, start and resume in order.
        controller = Robolectric.buildActivity(VideoFullScreenActivity.class, intent).setup();
        activity = controller.get();
    }

    private void play(long millis) {
        // Advances the paused main looper's clock, running every message that falls due within the
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T> T field(String name) {
        return ReflectionHelpers.getField(activity, name);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void close() {
        // Takes the activity through the rest of its life, then idles the looper so that callbacks
        // posted during teardown, such as onAdEnd, run before the assertions.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void skipComesAfterTheCountdownAndTheEndCardShowsTheAd() throws Exception {
        launch(loadAndPlay());
        SkipView skip = field("skipButtonView");
        // After 3 s the countdown already reads 0s, and back is ignored until skipping is allowed.
        play(3000);
        assertEquals("0s", skip.getText().toString());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // By 4.1 s the view offers "Skip". Clicking it hides the video and shows the end card with
        // the ad's title, description and button.
        play(1100);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        play(300);
        assertEquals(View.GONE, this.<View>field("videoContainer").getVisibility());
        assertEquals("Mountain Ride", text(R.id.title));
        assertEquals("Ride the mountain pass before the sun goes down.", text(R.id.desc));
        assertEquals("Install", text(R.id.button));
        await(() -> ((ImageView) activity.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_corner_image).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        close();
        // Destroying the activity drops the video view and empties the root container. A skipped
        // ad ends with successfulView=false.
        assertNull(field("videoView"));
        assertEquals(0, this.<android.view.ViewGroup>field("rootContainer").getChildCount());
        assertEquals("[start, AdResult{successfulView=false, callToActionClicked=false}]", events.toString());
    }

    @Test
    public void aWatchedVideoReportsEachQuarterOnceAndItsClick() throws Exception {
        // Stats level 3 enables progress reports, and each parameter in key_vsdk_params is
        // expected inside every PKP report as a name/value field.
        prefs.edit().putInt("key_vsdk_stats_level", 3).putString("key_vsdk_params", "[{\"name\":\"channel\",\"value\":\"beta\"}]").commit();
        launch(loadAndPlay());
        // 9 s runs the 8 s video to its end.
        play(9000);
        activity.findViewById(R.id.button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        close();
        List<String> progress = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ToolStatsCore")) {
            if (item.msg.contains("\"action\":\"PKP\"")) {
                assertTrue(item.msg.contains("\"channel\":\"beta\""));
                // Cuts the JSON object from the first '{' to the last '}' of the log line and
                // collects its threshold. The three quarter marks must each appear exactly once.
                progress.add(String.valueOf(new JSONObject(item.msg.substring(item.msg.indexOf('{'), item.msg.lastIndexOf('}') + 1)).get("threshold")));
            }
        }
        assertEquals("[0.25, 0.5, 0.75]", progress.toString());
        assertEquals("[start, AdResult{successfulView=true, callToActionClicked=true}]", events.toString());
    }

    @Test
    public void forceWatchingCountsDownTheWholeVideoAndHoldsBackUntilItEnds() throws Exception {
        // FORCE_WATCHING hides replay and counts down the whole video. At 1.9 s, 6.1 s of the 8 s
        // remain and the view reads "6s".
        launch(loadAndPlay().putExtra("FORCE_WATCHING", true));
        assertEquals(View.GONE, activity.findViewById(R.id.replay).getVisibility());
        play(1900);
        assertEquals("6s", this.<SkipView>field("skipButtonView").getText().toString());
        play(4600);
        // At 6.5 s the video is still running, so back is refused. After a further 3 s it has
        // ended, and back finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        play(3000);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replayPlaysFromTheStartAndBackThenOnlyHidesIt() throws Exception {
        launch(loadAndPlay());
        play(9000);
        // Replay shows the video again and puts the player back in STARTED. Back then only hides
        // the video, leaving the end card open.
        activity.findViewById(R.id.replay).performClick();
        View videoContainer = field("videoContainer");
        assertEquals(View.VISIBLE, videoContainer.getVisibility());
        assertEquals(PlayerState.STARTED, ReflectionHelpers.<com.duapps.ad.video.views.DuVideoView>getField(activity, "videoView").getState());
        activity.onBackPressed();
        play(300);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, videoContainer.getVisibility());
    }

    @Test
    public void withoutItsImageTheEndCardShowsAFrameOfTheVideoAndTakesItsColours() throws Exception {
        Intent intent = loadAndPlay();
        // Points the ad's image at a file that does not exist, so the end card must fall back to a
        // video frame.
        JSONObject adData = new JSONObject(intent.getStringExtra("adData")).put("imageUrl", "file:///no/such/image.png");
        // Builds the cached video's path from the hex hashCode of videoUrl plus ".mp4". The frame
        // is registered for that exact URI.
        File video = new File(new File(app.getCacheDir(), "du_video"), Integer.toHexString(adData.getString("videoUrl").hashCode()) + ".mp4");
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // A red 64x36 frame at 3,000,000 µs, that is 3 s into the video.
        ShadowMediaMetadataRetriever.addFrame(app, Uri.fromFile(video), 3000 * 1000L, frame);
        ImageLoader.getInstance().pause(); // the image fails once the video is prepared
        launch(intent.putExtra("adData", adData.toString()));
        ImageLoader.getInstance().resume();
        await(() -> ((ImageView) activity.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The shown bitmap is the frame itself, with its width of 64 and its red pixels. Its
        // palette then sets vibrantColor, and the button takes the title text colour.
        assertEquals(Color.RED, shown.getPixel(10, 10));
        assertEquals(64, shown.getWidth());
        await(() -> Color.red(this.<Integer>field("vibrantColor")) > 0xF0); // the frame's red, as Palette quantizes it
        assertEquals(this.<Integer>field("titleTextColor").intValue(), ((TextView) activity.findViewById(R.id.button)).getCurrentTextColor());
    }

    @Test
    public void soundPositionFiredQuartersAndTheAdSurviveRecreation() throws Exception {
        launch(loadAndPlay());
        // Unmutes, then recreates the activity after 2.5 s to check what survives. The unmuted
        // state persists both in the field and in the MUTE_DEFAULT preference.
        this.<View>field("volumeButton").performClick();
        play(2500);
        controller.recreate();
        activity = controller.get();
        assertFalse(this.<Boolean>field("muted"));
        assertFalse(prefs.getBoolean("MUTE_DEFAULT", true));
        // The saved position is at least 2000 ms, and two position rules remain after recreation.
        assertTrue(this.<Integer>field("resumedPos") >= 2000);
        assertEquals(2, this.<List<?>>field("posRules").size());
        play(7000);
        close();
        // Start entries are dropped so that the check holds however many starts were reported. A
        // single successful AdResult is still required.
        events.removeAll(Collections.singleton("start"));
        assertEquals("[AdResult{successfulView=true, callToActionClicked=false}]", events.toString());
    }

    @Test
    public void aScreenWhoseAdIsUnknownClosesAtOnce() {
        // "no ad" cannot be read as an ad, so the activity finishes during create. Only create
        // runs before destroy.
        controller = Robolectric.buildActivity(VideoFullScreenActivity.class,
                new Intent(app, VideoFullScreenActivity.class).putExtra("adData", "no ad")).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void turningTheScreenRelaysTheCard() throws Exception {
        launch(loadAndPlay());
        // The portrait layout has no content_layout. After turning to landscape, the same activity
        // instance remains and now shows content_layout with the ad's title.
        assertNull(activity.findViewById(R.id.content_layout));
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertNotNull(activity.findViewById(R.id.content_layout));
        assertEquals("Mountain Ride", text(R.id.title));
    }
}
