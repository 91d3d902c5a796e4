/*
 * Plays a cached ad video full screen on top of an ad card, which holds a blurred backdrop, a main
 * image, an icon, a title and a call-to-action button, then slides the video away to show the
 * card. onCreate restores state, looks up the ad and builds the card views and the video layer.
 * The player's state and position callbacks then drive the skip countdown, the progress bar, the
 * quarter-point progress reports and the hide animation. The card's colors come from a Palette of
 * the loaded ad image or of a captured video frame, which is also blurred on a worker thread.
 * Visible time adds up across onResume and onPause and decides through canSkip whether back
 * presses work. Mute, position, progress rules and counters survive recreation through the saved
 * bundle.
 */
package com.duapps.ad.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.video.common.AdImageLoader;
import com.duapps.ad.video.common.DebugLog;
import com.duapps.ad.video.common.Prefs;
import com.duapps.ad.video.manager.AdManager;
import com.duapps.ad.video.model.AdInfo;
import com.duapps.ad.video.utils.AsyncWorker;
import com.duapps.ad.video.utils.BlurUtils;
import com.duapps.ad.video.utils.DensityUtils;
import com.duapps.ad.video.utils.EventTracker;
import com.duapps.ad.video.utils.LogUtil;
import com.duapps.ad.video.utils.VideoCache;
import com.duapps.ad.video.views.DuVideoView;
import com.duapps.ad.video.views.PlayerState;
import com.duapps.ad.video.views.PositionCallback;
import com.duapps.ad.video.views.RoundImageView;
import com.duapps.ad.video.views.SkipView;
import com.duapps.ad.video.views.VideoProgressBar;
import com.duapps.ad.video.views.VideoStateListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFullScreenActivity extends Activity {

    private static final String TAG = VideoFullScreenActivity.class.getSimpleName();
    /**
     * Fractions of the duration at which a "PKP" progress event is sent, kept in ascending order
     * so checkPosRules only ever needs to test the head of posRules.
     */
    private static final float[] RULE_THRESHOLDS = new float[] { 0.25f, 0.5f, 0.75f };

    private int predefinedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private String uniqueId;
    private DuVideoView videoView;
    private FrameLayout rootContainer;
    private Button volumeButton;
    private boolean muted;
    private ImageView blurBgView;
    private ImageView imageView;
    private ImageView adCornerImage;
    private int cornerRadiusPx;
    private LinearLayout portraitCtaLayout;
    private LinearLayout landscapeCtaLayout;
    private Bitmap bigBitmap;
    private boolean portrait;
    private RelativeLayout contentContainer;
    private FrameLayout mediaLayout;
    private Bitmap frameBitmap;
    private SkipView skipButtonView;
    private RelativeLayout videoContainer;
    private Intent intent;
    /**
     * Start of the current visible stretch. onResume resets it, and accumulateShowTime adds the
     * time since it to showTimeMillis and starts a new stretch.
     */
    private long startedAtMillis = SystemClock.elapsedRealtime();
    private List<BackPressHandler> backHandlers = new ArrayList<BackPressHandler>();

    private ArrayList<PositionRule> posRules = new ArrayList<PositionRule>();
    /**
     * Mute state to start with, from the intent or bundle; muted is the live toggle, and
     * onSaveInstanceState stores muted under this same key so a recreated screen keeps the user's
     * choice.
     */
    private boolean muteDefault = true;
    private AdInfo adInfo;
    private boolean resumed;
    private int titleTextColor = Color.WHITE;
    private int vibrantColor = 0xFF44DB5E;
    private int lightVibrantColor = 0xFF33DD4F;
    private long showTimeMillis;
    /**
     * Minimum visible time before back presses or the hide path count as a skip; 2000 ms by
     * default, raised to the video duration plus 500 ms when watching is forced.
     */
    private int skipAfterMillis;
    private String adData;
    private boolean forceWatching;
    /**
     * Playback position in ms to seek to once prepared; 1 means start from the beginning, and
     * onPause overwrites it with the current position.
     */
    private int resumedPos = 1;
    private boolean prepared = false;
    private boolean needsFrameCapture; // indicate if frame image required
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ad_icon_bg)
            .showImageForEmptyUri(R.drawable.ad_icon_bg).showImageOnFail(R.drawable.ad_icon_bg)
            .cacheInMemory(true).cacheOnDisk(false).build();
    private boolean paused;
    private boolean firstResume = true;
    private boolean videoFinished = false;
    /**
     * True once posRules has been built; a restored bundle brings it back with the remaining
     * rules, so thresholds already reported are not rebuilt and sent again.
     */
    private boolean posRulesInited;
    /**
     * Set by replay; from then on the skip countdown is no longer updated from position callbacks.
     */
    private boolean replayed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // Reads either the saved bundle or the launch intent, then looks up adInfo. If that calls
        // finish(), the views are still inflated, but initViews and setupVideoViews return at once.
        restoreState(intent, savedInstanceState);
        // Fixed here after restoreState, so any value from a previous instance is replaced;
        // onVideoPrepared may raise it for forced watching.
        skipAfterMillis = 2000;
        int orientation = getResources().getConfiguration().orientation;
        portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        setContentView(R.layout.video_full_screen);
        mediaLayout = (FrameLayout) findViewById(R.id.media_layout);
        contentContainer = (RelativeLayout) findViewById(R.id.container);
        adCornerImage = (ImageView) findViewById(R.id.ad_corner_image);
        // Reused as the blur radius for the backdrop in applyBlurBackground.
        cornerRadiusPx = DensityUtils.dipToPx(this, 3.0f);
        rootContainer = (FrameLayout) findViewById(R.id.root_container);
        try {
            // Errors while building the card are only printed, so the video layer and close button
            // below are still set up.
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupVideoViews();
    }

    /**
     * Bundle values win over intent extras, so a recreated screen resumes where it stopped. Only
     * the bundle path restores show time, the finished flag and the progress rules; a fresh launch
     * starts them at their defaults.
     */
    private void restoreState(Intent intent, Bundle savedInstanceState) {
        videoFinished = false;
        if (savedInstanceState != null) {
            predefinedOrientation = savedInstanceState.getInt("predefinedOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            uniqueId = savedInstanceState.getString("uniqueId");
            adData = savedInstanceState.getString("adData");
            forceWatching = savedInstanceState.getBoolean("FORCE_WATCHING", false);
            resumedPos = savedInstanceState.getInt("resumedPos", 1);
            muteDefault = savedInstanceState.getBoolean("MUTE_DEFAULT", true);
            showTimeMillis = savedInstanceState.getLong("SHOW_TIME", 1L);
            videoFinished = savedInstanceState.getBoolean("VIDEO_FINISHED_ONE_TIME");
            posRulesInited = savedInstanceState.getBoolean("POS_RULES_INITED");
            // May be null if the bundle lacks the key; checkPosRules tolerates a null list.
            posRules = savedInstanceState.getParcelableArrayList("POS_RULES");
            DebugLog.log(TAG, "bundle oncreate restore：" + resumedPos);
        } else {
            predefinedOrientation = intent.getIntExtra("predefinedOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            uniqueId = intent.getStringExtra("uniqueId");
            forceWatching = intent.getBooleanExtra("FORCE_WATCHING", false);
            muteDefault = intent.getBooleanExtra("MUTE_DEFAULT", true);
            adData = intent.getStringExtra("adData");
            resumedPos = intent.getIntExtra("resumedPos", 1);
            DebugLog.log(TAG, "intent oncreate：" + resumedPos);
        }
        loadAdInfo();
    }

    private void loadAdInfo() {
        // adData is the lookup key for the ad; without a match the screen finishes before any view
        // needs adInfo.
        adInfo = AdManager.getInstance().getAdInfo(adData);
        if (adInfo == null) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Folds the current visible stretch into showTimeMillis first, so the saved value includes
        // the time up to now.
        accumulateShowTime();
        outState.putLong("SHOW_TIME", showTimeMillis);
        outState.putInt("predefinedOrientation", predefinedOrientation);
        outState.putString("uniqueId", uniqueId);
        outState.putBoolean("FORCE_WATCHING", forceWatching);
        outState.putString("adData", adData);
        outState.putBoolean("MUTE_DEFAULT", muted);
        outState.putInt("resumedPos", resumedPos);
        outState.putBoolean("VIDEO_FINISHED_ONE_TIME", videoFinished);
        outState.putBoolean("POS_RULES_INITED", posRulesInited);
        outState.putParcelableArrayList("POS_RULES", posRules);
    }

    /**
     * Builds the video layer in code: a black container filling the root, holding the player, an
     * optional progress bar, the volume button at bottom left and the skip view at top right. The
     * video must already be in VideoCache; otherwise the screen finishes.
     */
    private void setupVideoViews() {
        if (isFinishing()) {
            return;
        }
        videoContainer = new RelativeLayout(this);
        videoContainer.setBackgroundColor(Color.BLACK);
        videoContainer.setClipChildren(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        videoView = new DuVideoView(this);
        int inset = DensityUtils.dipToPx(this, 10.0f);
        int size = DensityUtils.dipToPx(this, 32.0f);
        volumeButton = new Button(this);
        RelativeLayout.LayoutParams volParams = new RelativeLayout.LayoutParams(size, size);

        volParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        volParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        volParams.setMargins(inset, inset, inset, inset);

        // The volume button reflects muted and sets the player volume to 0 or 1; each toggle is
        // also stored in Prefs as the new default.
        muted = muteDefault;
        updateVolumeButton();
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muted = !muted;
                updateVolumeButton();
                Prefs.put("MUTE_DEFAULT", muted);
            }
        });
        volumeButton.setLayoutParams(volParams);

        videoView.setLayoutParams(params);
        File cachedVideo = VideoCache.getInstance().cachedFile(adInfo.videoUrl());
        if (cachedVideo == null) {
            finish();
            return;
        }

        Uri uri = Uri.fromFile(cachedVideo);
        videoView.setup(uri);
        DebugLog.log(TAG, "video uri -> " + uri);
        videoView.setVideoStateChangeListener(new VideoStateListener() {

            @Override
            public void onStateChanged(PlayerState oldState, PlayerState newState) {
                // The switch keys on the state being left: leaving PREPARED runs onVideoPrepared
                // with the state entered, and leaving PLAYBACK_COMPLETED reports "RVE" once per
                // screen (videoFinished survives recreation) and then hides the video.
                switch (oldState) {
                    case PREPARED:
                        onVideoPrepared(newState);
                        prepared = true;
                        break;
                    case PLAYBACK_COMPLETED:
                        if (!videoFinished) {
                            reportEventWithData("RVE", null);
                            reportEvent("RVE");
                            videoFinished = true;
                        }
                        hideVideoWithAnimation();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onBuffering(int percent, int position) {
            }

        });
        skipButtonView = new SkipView(this);
        // The skip view is three times as wide as it is high, with the same 10 dp inset as the
        // volume button.
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams((int)(size * 3.0f), size);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipParams.setMargins(inset, inset, inset, inset);
        skipButtonView.setLayoutParams(skipParams);
        videoContainer.addView(videoView);
        // Without forced watching there is a progress bar and a three-second countdown, after
        // which the skip view becomes clickable; with forced watching the skip view shows the
        // remaining seconds instead.
        if (!forceWatching) {
            final VideoProgressBar progressBar = new VideoProgressBar(this);
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(this, 2.0f));
            progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            progressBar.setLayoutParams(progressParams);
            videoContainer.addView(progressBar);
            videoView.setPositionCallback(new PositionCallback() {
                @Override
                public void onPosition(final int position, int percent, final int duration) {
                    // Position callbacks may arrive off the UI thread, so view updates are posted
                    // with runOnUiThread while the rule check below runs on the callback's own
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int progress = (int)((position * 100f) / duration);
                            progressBar.setProgress(progress);

                            if (!replayed) {
                                // Seconds left of a fixed 3 s wait. For position 1500: num = 2 and
                                // skipPercent = (int)(100 - 66.67) = 33; at 3500 num is 0 and the
                                // percent 100; from 4000 on num is -1 and the skip button is
                                // enabled.
                                int num = 3 - position / 1000;
                                int skipPercent = (int)(100.0f - num * 100.0f / 3.0f);
                                if (num < 0) {
                                    setupSkipButton();
                                } else {
                                    LogUtil.debug(TAG, "num is " + num);
                                    skipButtonView.update(skipPercent, num);
                                }
                            }

                        }
                    });
                    checkPosRules(position, duration);
                }
            });
        } else {
            videoView.setPositionCallback(new PositionCallback() {
                @Override
                public void onPosition(final int position, int percent, final int duration) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Remaining whole seconds and percent played. For duration 30000 and
                            // position 12500: num = 17 and percent = 41.
                            int num = (duration - position) / 1000;
                            int percent = (int)((position * 100f) / duration);
                            skipButtonView.update(percent, num);
                        }
                    });
                    checkPosRules(position, duration);
                }
            });
        }
        videoContainer.addView(volumeButton);
        videoContainer.addView(skipButtonView);
        // The container is handed to the player as the anchor for its controls; it is then added
        // to the root over the card views from the layout.
        videoView.setControlsAnchorView(videoContainer);
        FrameLayout.LayoutParams root = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        rootContainer.addView(videoContainer, root);
    }

    /**
     * Turns the skip view into a button that pauses playback and slides the video away; it is
     * called on each position callback after the countdown ends, so the listener is set again each
     * time.
     */
    private void setupSkipButton() {
        skipButtonView.setSkip(true);
        skipButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.pause();
                hideVideoWithAnimation();
            }
        });
    }

    /**
     * Tests only the first pending threshold and drops it once passed, so each threshold is
     * reported at most once and at most one per callback. For position 8000 of 30000: 0.267 >
     * 0.25, so the 0.25 rule is reported and removed.
     */
    private void checkPosRules(int position, int duration) {
        if (posRules != null && posRules.size() > 0) {
            PositionRule posRule = posRules.get(0);
            if (posRule.isExceeded(position, duration)) {
                posRules.remove(0); // rule match only once
                reportProgress(position, duration, posRule.threshold);
            }
        }
    }

    /**
     * Seeks to resumedPos, so a recreated screen continues where it paused. Start, the "RVS"
     * report and the frame capture run only when the player has not already entered STARTED.
     */
    private void onVideoPrepared(PlayerState newState) {
        DebugLog.log(TAG, "prepared:" + resumedPos);
        if (resumedPos > 0) {
            videoView.seekTo(resumedPos);
        }
        if (newState != PlayerState.STARTED) {
            videoView.start();
            reportEventWithData("RVS", null);
            reportEvent("RVS");
            if (forceWatching) {
                // With forced watching the wait grows to the full video length plus 500 ms, so
                // canSkip only passes once the whole video has been shown.
                skipAfterMillis = videoView.getDuration() + 500;
            }
            if (needsFrameCapture) {
                captureFrame();
            }
        }
        initPosRules(resumedPos, videoView.getDuration());
    }

    /**
     * Adds only the thresholds above 90% of the start fraction. Resuming at 20000 of 30000 gives
     * 0.9 * 0.667 = 0.6, so only the 0.75 rule is added; a fresh start at 1 ms adds all three.
     */
    private void initPosRules(int position, int duration) {
        if (!posRulesInited) {
            posRules.clear();
            float progress = 0.9f * position / duration;
            for (float threshold : RULE_THRESHOLDS) {
                if (progress < threshold) {
                    posRules.add(new PositionRule(threshold));
                }
            }
            DebugLog.log(TAG, "initPosRules-> size : " + posRules.size());
            posRulesInited = true;
        }
    }

    /**
     * Picks a frame for the card on a worker thread, trying up to three times. The key time is
     * clamped to below the duration, and to 1000 if not positive, and is passed as keyMillis *
     * 1000 with a MediaMetadataRetriever seek option. With keyMillis 50000 and duration 30000:
     * 29000 first, then 28000 if that frame is missing or dark, then 26000 if the frame is still
     * missing.
     */
    private void captureFrame() {
        new AsyncWorker<Object>().onBackground(new AsyncWorker.Task<Object>() {
            @Override
            public Object run(Object param) {
                int keyMillis = adInfo.keyMillis;
                int duration = videoView.getDuration();
                DebugLog.log(TAG, "keyMillis->" + keyMillis + ",duration->" + duration);
                if (keyMillis > duration) {
                    keyMillis = duration - 1000;
                }
                if (keyMillis <= 0) {
                    keyMillis = 1000;
                }
                Bitmap frameBitmap = videoView.getFrameAt(keyMillis * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // isBadFrame is checked first, so isDarkFrame never gets a null or recycled
                // bitmap.
                if (isBadFrame(frameBitmap) || isDarkFrame(frameBitmap)) { // maybe black frame: 1st trial
                    DebugLog.log(TAG, "frameBitmap 2nd trial");
                    // Near the start the retry moves forward instead of back: for 1000 the second
                    // try is at 2000 and the third at 4000.
                    if (keyMillis > 2000) {
                        keyMillis = keyMillis - 1000; // 2nd adjust offset
                    } else {
                        keyMillis = keyMillis + 1000; // 2nd adjust offset
                    }
                    frameBitmap = videoView.getFrameAt(keyMillis * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                }
                if (isBadFrame(frameBitmap)) {
                    DebugLog.log(TAG, "frameBitmap 3rd trial");
                    if (keyMillis > 3000) {
                        keyMillis = keyMillis - 2000; // 3rd adjust offset
                    } else {
                        keyMillis = keyMillis + 2000; // 3rd adjust offset
                    }
                    frameBitmap = videoView.getFrameAt(keyMillis * 1000, MediaMetadataRetriever.OPTION_NEXT_SYNC);
                }
                DebugLog.log(TAG, "frameBitmap finally ok? --> " + isBadFrame(frameBitmap));
                // Called on the worker thread; applyBlurBackground ignores a frame that is still
                // null or recycled.
                applyBlurBackground(frameBitmap);
                return null;
            }
        }).start();

    }

    private boolean isBadFrame(Bitmap frameBitmap) {
        return frameBitmap == null || frameBitmap.isRecycled();
    }

    /**
     * Dark means the light vibrant swatch came out black or fully transparent; when there is no
     * such swatch the red default is returned, so the frame is not treated as dark.
     */
    private boolean isDarkFrame(Bitmap frameBitmap) {
        Palette p = Palette.generate(frameBitmap);
        int color = p.getLightVibrantColor(Color.RED);
        return color == Color.BLACK || color == 0;
    }

    private void updateVolumeButton() {
        volumeButton.setBackgroundResource(muted ? R.drawable.vol_close : R.drawable.vol_open);
        videoView.setRequestedVolume(muted ? 0.0f : 1.0f);
    }

    /**
     * Uses the first usable bitmap, from the image loader or a frame capture, as the card image. A
     * Palette derives the button colors asynchronously, and a worker blurs the bitmap for the
     * backdrop before updateBigImage runs on the main thread. The guard is bigBitmap, which is
     * only set when the blur finishes.
     */
    private void applyBlurBackground(final Bitmap frame) {
        if (frame == null || frame.isRecycled()) {
            return;
        }

        // frameBitmap just for UI update
        if(bigBitmap == null){
            frameBitmap = frame;
            Palette.from(frameBitmap).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    // The vibrant swatches are preferred and the muted ones are the fallback; if
                    // neither exists, the default green colors and white text stay.
                    Palette.Swatch s = palette.getVibrantSwatch();
                    Palette.Swatch light = palette.getLightVibrantSwatch();
                    Palette.Swatch muted = palette.getMutedSwatch();
                    Palette.Swatch lightMuted = palette.getLightMutedSwatch();
                    if(s!=null){
                        vibrantColor = s.getRgb();
                        titleTextColor = s.getTitleTextColor();
                        if(light!=null){
                            lightVibrantColor = light.getRgb();
                        }
                    } else if(muted!=null){
                        vibrantColor = muted.getRgb();
                        titleTextColor = muted.getTitleTextColor();
                        if(lightMuted!=null){
                            lightVibrantColor = lightMuted.getRgb();
                        }
                    }
                    // Recolors the call-to-action button that is currently attached, if any; a
                    // cached layout for the other orientation gets the new colors in setupCta.
                    TextView buttonView = (TextView)findViewById(R.id.button);
                    if(buttonView!=null){
                        buttonView.setBackgroundDrawable(createButtonBackground());
                        buttonView.setTextColor(titleTextColor);
                    }
                }
            });
            new AsyncWorker<Bitmap>().onBackground(new AsyncWorker.Task<Bitmap>() {
                @Override
                public Bitmap run(Bitmap result) {
                    long startedAt = SystemClock.uptimeMillis();
                    bigBitmap = BlurUtils.blur(frame, cornerRadiusPx);
                    DebugLog.log(TAG, "do in back doBlur: consume " + (SystemClock.uptimeMillis() - startedAt));
                    return bigBitmap;
                }
            }).onMain(new AsyncWorker.Task<Bitmap>() {
                @Override
                public Bitmap run(Bitmap result) {
                    DebugLog.log(TAG, "do in main updateBigImage");
                    updateBigImage(frameBitmap,result, portrait);
                    return null;
                }
            }).start();
        }else{
            DebugLog.log(TAG,"frame image is null");
        }
    }

    private Drawable createButtonBackground() {
        // Both stops of each gradient use the same color, which gives a solid fill with rounded
        // corners.
        GradientDrawable normalBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { vibrantColor, vibrantColor });
        normalBackground.setCornerRadius(20);
        GradientDrawable pressedBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { lightVibrantColor, lightVibrantColor });
        pressedBackground.setCornerRadius(20);
        StateListDrawable sd = new StateListDrawable();
        // The pressed state is added first because StateListDrawable takes the first matching
        // entry, and the empty state set matches every state.
        sd.addState(new int[] { android.R.attr.state_pressed }, pressedBackground);
        sd.addState(new int[] {}, normalBackground);
        return sd;
    }

    /**
     * Shows the blurred backdrop and the sharp image, and sizes the image to the visible window
     * height without the top inset. Wider-than-screen images fill the width, the rest fill the
     * height; in portrait, images narrower than 1.5:1 get a 1.8:1 box cropped by CENTER_CROP. For
     * a 1080 x 1920 screen with a 72 px top inset and a 4:3 image, the width is 1080 and the
     * height 1080 / 1.8 = 600.
     */
    private void updateBigImage(Bitmap frame, Bitmap frameBlur,boolean portrait) {
        if (bigBitmap != null && !bigBitmap.isRecycled()) {
            blurBgView.setImageBitmap(frameBlur);
            imageView.setImageBitmap(frame);
            adCornerImage.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int w = dm.widthPixels;
            // h excludes the area above the visible frame, so ratios use the space the window can
            // actually show.
            int h = dm.heightPixels - rect.top;

            float screenRatio = 1.0f * w / h;
            float imageRatio = 1.0f * frame.getWidth() / frame.getHeight();
            if (screenRatio > imageRatio) {
                // match parent height
                int width = (int)(h * imageRatio);
                int height = h;
                if (portrait && imageRatio < 1.5f) {
                    height = (int)(width * 1f / 1.8f);
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

                imageView.setLayoutParams(lp);
            } else {
                // match parent width
                int width = w;
                int height = (int)(width * 1f / imageRatio);
                if (portrait && imageRatio < 1.5f) {
                    height = (int)(width * 1f / 1.8f);
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                imageView.setLayoutParams(lp);
            }
            layoutMedia(portrait);
        } else {
            adCornerImage.setVisibility(View.GONE);
        }
    }

    /**
     * In portrait the media sits 60 dp below the top, and the portrait call-to-action panel is
     * placed below it; in landscape it is centered.
     */
    private void layoutMedia(boolean portrait) {
        RelativeLayout.LayoutParams mediaLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (portrait) {
            int margin = DensityUtils.dipToPx(this, 60.0f);
            mediaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mediaLayoutParams.setMargins(0, margin, 0, 0);
        } else {
            mediaLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mediaLayoutParams.setMargins(0, 0, 0, 0);
        }
        mediaLayout.setLayoutParams(mediaLayoutParams);
    }

    @Override
    public void onPause() {
        accumulateShowTime();
        resumed = false;
        paused = true;
        // Position is saved and playback paused only while the video layer is showing; once it is
        // hidden, resumedPos keeps its last value.
        if (videoView != null && videoContainer != null && videoContainer.getVisibility() == View.VISIBLE) {
            DebugLog.log(TAG, "duVideoView->visible");
            resumedPos = videoView.getCurrentPosition();
            videoView.pause();
        }
        DebugLog.log(TAG, "onPause->" + resumedPos);
        super.onPause();
    }

    /**
     * Uses elapsedRealtime, so time spent with the device asleep while the screen is visible also
     * counts.
     */
    private void accumulateShowTime() {
        // Adds the time since the last reset and resets it, so onPause and a following
        // onSaveInstanceState do not count the same stretch twice.
        showTimeMillis += (SystemClock.elapsedRealtime() - startedAtMillis);
        startedAtMillis = SystemClock.elapsedRealtime();
    }

    @Override
    public void onResume() {
        DebugLog.log(TAG, "onResume->");
        startedAtMillis = SystemClock.elapsedRealtime();
        // Set before the first-resume events, since reportEventWithData drops events while not
        // resumed.
        resumed = true;
        if (firstResume) {
            DebugLog.log(TAG, "firstResume-> notify");
            reportEvent("RAC");
            reportEventWithData("RAC", null);
            firstResume = false;
        }
        if (videoView != null && videoContainer != null && videoContainer.getVisibility() == View.VISIBLE) {
            DebugLog.log(TAG, "duVideoView-> visible");
            PlayerState state = videoView.getState();
            // Only a paused or idle player is restarted; a player still preparing is left to start
            // itself through onVideoPrepared.
            if (state == PlayerState.PAUSED || state == PlayerState.IDLE) {
                videoView.start();
                DebugLog.log(TAG, "duVideoView-> start");
            }
        }

        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        DebugLog.log(TAG, "onDestroy->");
        releaseResources();
        // A screen without its ad (loadAdInfo finished it) has nothing to report.
        if (adInfo != null) {
            reportEvent("RAD");
        }
        super.onDestroy();
    }

    /**
     * The position callback is cleared before release so no further position updates reach views
     * being torn down. The bitmaps are recycled last, after the views that display them have been
     * removed.
     */
    private void releaseResources() {
        if (videoView != null) {
            videoView.setPositionCallback(null);
            videoView.release();
            videoView = null;
        }
        if (landscapeCtaLayout != null) {
            landscapeCtaLayout.removeAllViews();
        }
        if (adInfo != null) {
            adInfo.release();
        }
        landscapeCtaLayout = null;
        if (portraitCtaLayout != null) {
            portraitCtaLayout.removeAllViews();
        }
        portraitCtaLayout = null;
        rootContainer.removeAllViews();
        if (bigBitmap != null) {
            bigBitmap.recycle();
            bigBitmap = null;
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
    }

    private void reportEvent(String action) {
        // The event id is a fixed base plus adInfo.type, so each ad type reports under its own id.
        EventTracker.instance.track(65281 + adInfo.type, action, adInfo);
    }

    /**
     * Events with muted, orientation and extra data are sent only while the screen is resumed;
     * "RVE" and "RVCC" can be dropped if they fire after onPause.
     */
    private void reportEventWithData(String data, Object extra) {
        if (resumed) {
            EventTracker.instance.track(1048563 + adInfo.type, data, new EventTracker.EventParams(muted, portrait, extra, adInfo));
        }
    }

    /**
     * Not gated on resumed, so progress thresholds are reported even when crossed while paused.
     */
    private void reportProgress(int position, int duration, float threshold) {
        EventTracker.instance.track(1048563 + adInfo.type, "PKP",
                new EventTracker.EventParams(muted, portrait, position, duration, threshold, adInfo));
    }

    /**
     * With forced watching, skipping needs the video finished; otherwise it needs the video hidden
     * or finished, or no video layer at all. Either way the visible time plus extraMillis must
     * then exceed skipAfterMillis; for example 1800 + 2500 > 2000 passes, but 1800 + 0 does not.
     */
    private boolean canSkip(int extraMillis) {
        boolean flag = false;
        if (forceWatching) {
            flag = videoFinished;
        } else {
            flag = (videoContainer != null) ? (videoContainer.getVisibility() != View.VISIBLE || videoFinished) : true;
        }
        if (flag) {
            accumulateShowTime();
            startedAtMillis = SystemClock.elapsedRealtime();
            LogUtil.info(TAG, "showTimeMilli=" + showTimeMillis + ",showTimeMilli + plus=" + (showTimeMillis + extraMillis) + ",skipAfterMillis=" + skipAfterMillis);
            return (showTimeMillis + extraMillis) > skipAfterMillis;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored until canSkip allows them; the close button calls finish()
        // without this check.
        if (!canSkip(0)) {
            return;
        }
        boolean handled = false;
        // A copy, since a handler may clear the list (hideVideoWithAnimation does).
        for (BackPressHandler handler : new ArrayList<BackPressHandler>(backHandlers)) {
            handled = handler.handleBackPress() || handled;
        }
        if (handled) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.log(TAG, "onConfigurationChanged-->" + newConfig);
        // The activity keeps running through the change here, so the card image and the
        // call-to-action panel are rebuilt for the new orientation.
        portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        rebindBigImage();
        refreshCta();
    }

    private void refreshCta() {
        setupCta();
    }

    private void rebindBigImage() {
        if (bigBitmap != null) {
            updateBigImage(frameBitmap, bigBitmap, portrait);
        }
    }

    /**
     * Returns early when loadAdInfo finished the screen, since every step below needs adInfo.
     */
    private void initViews() {
        if (isFinishing()) {
            return;
        }
        blurBgView = (ImageView)findViewById(R.id.blur_bg);
        if (blurBgView != null) {
            blurBgView.setBackgroundDrawable(new BitmapDrawable());
            blurBgView.setImageDrawable(new BitmapDrawable());
        }
        View replayButton = findViewById(R.id.replay);
        // Replay is hidden under forced watching, so the video cannot be restarted there.
        replayButton.setVisibility(forceWatching ? View.GONE : View.VISIBLE);
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replay();
            }
        });
        imageView = (ImageView)findViewById(R.id.image);
        loadImage();
        setupCta();
    }

    /**
     * For ads with video the ad image is loaded; if that fails, a frame is captured instead, but
     * only when the player is already prepared. Ads without video ask onVideoPrepared to capture a
     * frame.
     */
    private void loadImage() {
        if (adInfo.hasVideo()) {
            needsFrameCapture = false;
            AdImageLoader.getInstance().loadImage(adInfo.imageUrl, displayOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (prepared) {
                        captureFrame();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    applyBlurBackground(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

            });
        } else {
            needsFrameCapture = true;
        }
    }

    /**
     * Swaps the call-to-action panel for the current orientation. Each orientation's panel is
     * inflated once and cached; a reused one only gets a fresh button background, since colors may
     * have changed after it was built. adInfo is bound again each time, and its click callback
     * reports "RVC".
     */
    private void setupCta() {
        boolean setColorState = false;
        LinearLayout ctaLayout = null;
        // Finds the panel attached before through the id that bindCtaView assigns, so at most one
        // panel is in the container.
        View oldView = findViewById(R.id.app_info);
        if (oldView != null) {
            contentContainer.removeView(oldView);
        }

        imageView.setBackgroundResource(R.drawable.ad_image_bg);
        if (portrait) {
            if (portraitCtaLayout == null) {
                ctaLayout = (LinearLayout)View.inflate(this, R.layout.reward_cta_bottom_port, null);
                RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Portrait panels fill the space between the media and the bottom edge; landscape
                // panels have a fixed height from resources.
                contentLayoutParams.addRule(RelativeLayout.BELOW, R.id.media_layout);
                bindCtaView(ctaLayout, contentLayoutParams);
            } else {
                ctaLayout = portraitCtaLayout;
                setColorState = true;
            }
        } else {
            if (landscapeCtaLayout == null) {
                ctaLayout = (LinearLayout)View.inflate(this, R.layout.reward_cta_bottom_land, null);

                int rlh = getResources().getDimensionPixelSize(R.dimen.v_screen_land_content_height);
                RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rlh);
                contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bindCtaView(ctaLayout, contentLayoutParams);
            } else {
                ctaLayout = landscapeCtaLayout;
                setColorState = true;
            }
        }
        contentContainer.addView(ctaLayout);
        if (setColorState) {   //新view听过bindctaview已经生成colorstate了了
            TextView buttonView = (TextView)ctaLayout.findViewById(R.id.button);
            buttonView.setBackgroundDrawable(createButtonBackground());
        }
        if (portrait) {
            portraitCtaLayout = ctaLayout;
        } else {
            landscapeCtaLayout = ctaLayout;
        }

        adInfo.bindView(contentContainer, new AdInfo.ClickCallback() {
            @Override
            public void onClick() {
                reportEvent("RVC");//ACTION report click
            }
        });
    }

    /**
     * Fills a freshly inflated panel: the icon is hidden when there is no icon URL, the button
     * takes the current palette colors, and the panel gets the app_info id that setupCta uses to
     * remove it later.
     */
    private void bindCtaView(View contentView, RelativeLayout.LayoutParams contentLayoutParams) {
        RoundImageView iconView = (RoundImageView)contentView.findViewById(R.id.icon);
        TextView button = (TextView)contentView.findViewById(R.id.button);
        TextView title = (TextView)contentView.findViewById(R.id.title);
        TextView desc = (TextView)contentView.findViewById(R.id.desc);
        String iconUrl = adInfo.iconUrl;
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setBackgroundResource(R.drawable.ad_icon_bg);
            DebugLog.log(TAG, "display icon Image: " + iconUrl);
            AdImageLoader.getInstance().displayImage(iconUrl, iconView, displayOptions);
        }
        button.setText(adInfo.buttonText);
        button.setTextColor(titleTextColor);
        button.setBackgroundDrawable(createButtonBackground());
        title.setText(adInfo.title);
        desc.setText(adInfo.description);

        contentView.setLayoutParams(contentLayoutParams);
        contentView.setId(R.id.app_info);
    }

    /**
     * Gives a chance to take over back presses once canSkip allows them; returning true from any
     * handler stops the default finish.
     */
    public interface BackPressHandler {
        boolean handleBackPress();
    }

    /**
     * One progress threshold, a fraction of the duration, that the position must strictly exceed.
     * It is Parcelable so that pending rules survive recreation in the bundle.
     */
    private static class PositionRule implements Parcelable {
        float threshold; // 0f~1f

        public PositionRule(float value) {
            threshold = value;
        }

        /**
         * Float division, so with duration 30000 a position of 7500 (exactly 0.25) does not pass
         * the 0.25 rule but 7501 does.
         */
        public boolean isExceeded(int position, int duration) {
            return (1.0f * position / duration) > threshold;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the threshold is written; the Parcel constructor reads it back in the same
            // order.
            dest.writeFloat(threshold);
        }

        public static final Parcelable.Creator<PositionRule> CREATOR = new Parcelable.Creator<PositionRule>() {
            @Override
            public PositionRule createFromParcel(Parcel in) {
                return new PositionRule(in);
            }

            @Override
            public PositionRule[] newArray(int size) {
                return new PositionRule[size];
            }
        };

        protected PositionRule(Parcel in) {
            threshold = in.readFloat();
        }

    }

    /**
     * Shows the video layer again and restarts from 1 ms. The back handler installed here pauses
     * and hides the video, so back returns to the card instead of closing; hideVideoWithAnimation
     * clears it again.
     */
    private void replay() {
        replayed = true;
        backHandlers.clear();
        backHandlers.add(new BackPressHandler() {
            @Override
            public boolean handleBackPress() {
                videoView.pause();
                hideVideoWithAnimation();
                return true;
            }
        });
        reportEventWithData("RVR", null);
        videoContainer.setVisibility(View.VISIBLE);
        videoView.start();
        videoView.seekTo(1);
    }

    /**
     * Slides the video layer left by its own width over 250 ms and sets it GONE only when the
     * animation ends. Calls made during the animation pass the guard again, since the layer is
     * still visible until then.
     */
    private void hideVideoWithAnimation() {
        if (videoContainer == null || videoContainer.getVisibility() == View.GONE) {
            return;
        }
        backHandlers.clear();
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        ta.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                videoContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        ta.setDuration(250);
        ta.setInterpolator(new AccelerateInterpolator());
        videoContainer.startAnimation(ta);
        // The 2500 ms bonus counts the slide toward visible time; "RVCC" is sent only when the
        // layer is hidden before canSkip would allow it, for example by skipping before the video
        // finished.
        if (!canSkip(2500)) {
            reportEventWithData("RVCC", null);
        }
    }

}
