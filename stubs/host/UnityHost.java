/*
 * Runs MainActivity under Robolectric and drives it with the steps of the calls property, one at a
 * time, printing after each step what settle finds new. Activity controllers are kept as a stack
 * whose last entry is the top screen. One service controller is built from the first service start
 * that is seen, and later starts go to that same instance. The counters toasts, dialogs and logs
 * record how much of Robolectric's growing lists has already been printed. A step that names no
 * act is matched by name and argument count against the public methods of
 * UnityPlayer.currentActivity, and is invoked with int, boolean or string arguments.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvotia.motorcycle.rider.free.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Unity host: launches MainActivity as Android does, then makes the Unity script
 * calls given in -Dcalls (";" between steps, "Method arg ..." with 'quoted' args as C# would call
 * them), plus the acts "wait MS", "press BUTTON" (on the dialog showing), "back", "home" (the user
 * leaves the game and comes back), "recreate" (Android recreates the screen on top, as on a
 * configuration change that the manifest does not list) and
 * "restart-service" (the task is removed and the system restarts the service with no intent). It
 * starts what the app starts and prints what Unity receives, toasts, dialogs, notifications,
 * activities and services started, and the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private static final List<String> FRAMEWORK_TAGS = Arrays.asList("OverlayConfig", "LifecycleMonitor", "WindowOnBackDispatcher");
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private ServiceController<? extends Service> service;
    private int startId, toasts, dialogs, logs;
    private String screen = "";
    private Notification notification;

    @Test
    public void start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(durationOf(source), 0);
            }
        });
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        activities.add(Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup());
        settle();
        for (String step : System.getProperty("calls", "").split(";")) {
            List<String> words = new ArrayList<>();
            Matcher m = Pattern.compile("'([^']*)'|(\\S+)").matcher(step);
            while (m.find()) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            if (words.isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            act(words.get(0), words.subList(1, words.size()));
            settle();
        }
        Thread.sleep(500);
        settle();
    }

    private void act(String name, List<String> args) throws Exception {
        if (activities.isEmpty() && !name.equals("wait") && !name.equals("restart-service")) {
            System.out.println("  no activity to act on: the game has finished");
            return;
        }
        Activity top = activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
        switch (name) {
            case "wait":
                // The real sleep gives threads started by the app, such as the DU ad load, time to
                // post their results before the main looper's clock is moved ahead by the given
                // milliseconds.
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args.get(0))));
                return;
            case "press":
                Dialog dialog = ShadowDialog.getLatestDialog();
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                    Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
                    if (button != null && dialog.isShowing() && button.getText().toString().equalsIgnoreCase(args.get(0))) {
                        button.performClick();
                        return;
                    }
                }
                for (TextView view : shownTexts(top.getWindow().getDecorView(), new ArrayList<TextView>())) {
                    if (view.getText().toString().equalsIgnoreCase(args.get(0))) {
                        view.performClick();
                        if (top.isFinishing()) {
                            finishTop();
                        }
                        return;
                    }
                }
                System.out.println("  no button " + args.get(0));
                return;
            case "home":
                activities.get(activities.size() - 1).pause().stop();
                settle();
                activities.get(activities.size() - 1).restart().resume();
                return;
            case "back":
                top.onBackPressed();
                if (top.isFinishing()) {
                    finishTop();
                }
                return;
            case "recreate":
                activities.get(activities.size() - 1).recreate();
                System.out.println("  activity recreated: " + top.getClass().getSimpleName());
                return;
            case "restart-service":
                service.get().onTaskRemoved(new Intent());
                service.destroy();
                Class<? extends Service> cls = service.get().getClass();
                service = Robolectric.buildService(cls).create();
                System.out.println("  service restarted by the system: " + cls.getSimpleName() + " with no intent");
                service.get().onStartCommand(null, Service.START_FLAG_RETRY, ++startId);
                return;
            default:
                Object activity = UnityPlayer.currentActivity;
                for (Method method : activity.getClass().getMethods()) {
                    Class<?>[] types = method.getParameterTypes();
                    if (method.getName().equals(name) && types.length == args.size()) {
                        Object[] values = new Object[types.length];
                        for (int i = 0; i < types.length; i++) {
                            String arg = args.get(i);
                            values[i] = types[i] == int.class ? (Object) Integer.parseInt(arg)
                                    : types[i] == boolean.class ? (Object) Boolean.parseBoolean(arg) : arg;
                        }
                        Object result = method.invoke(activity, values);
                        if (method.getReturnType() != void.class) {
                            System.out.println("  " + name + " -> " + result);
                        }
                        return;
                    }
                }
                System.out.println("  no method " + name + " with " + args.size() + " arguments");
        }
    }

    private void finishTop() {
        ActivityController<? extends Activity> finished = activities.remove(activities.size() - 1);
        finished.pause().stop().destroy();
        System.out.println("  activity finished: " + finished.get().getClass().getSimpleName());
        if (!activities.isEmpty()) {
            activities.get(activities.size() - 1).restart().resume();
        }
    }

    /** Runs what is due on the main thread, starts what the app started, and prints what happened. */
    private void settle() throws Exception {
        // Three rounds let a service or activity started while an earlier start is handled be
        // picked up in the same settle.
        for (int round = 0; round < 3; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                System.out.println("  service started: " + describe(intent));
                if (service == null) {
                    Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                    service = Robolectric.buildService(cls, intent).create();
                    ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                    info.service = intent.getComponent();
                    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
                }
                service.get().onStartCommand(intent, 0, ++startId);
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("  activity started: " + describe(intent));
                if (intent.getComponent() == null) {
                    continue;
                }
                activities.get(activities.size() - 1).pause().stop();
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(cls, intent).setup());
            }
        }
        List<String> texts = new ArrayList<>();
        if (!activities.isEmpty()) {
            for (TextView view : shownTexts(activities.get(activities.size() - 1).get().getWindow().getDecorView(), new ArrayList<TextView>())) {
                texts.add(view.getText().toString());
            }
        }
        if (!texts.toString().equals(screen)) {
            screen = texts.toString();
            System.out.println("  screen: " + screen);
        }
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text");
            System.out.println("  toast: " + String.valueOf(text).trim());
        }
        List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
        for (; dialogs < shownDialogs.size(); dialogs++) {
            ShadowAlertDialog shown = Shadow.extract(shownDialogs.get(dialogs));
            System.out.println("  dialog: " + shown.getTitle() + ": " + shown.getMessage());
        }
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (posted != notification) {
                notification = posted;
                Bundle extras = posted.extras;
                System.out.println("  notification: " + extras.get(Notification.EXTRA_TITLE) + ": " + extras.get(Notification.EXTRA_TEXT)
                        + " -> " + posted.contentIntent);
            }
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            ShadowLog.LogItem item = items.get(logs);
            if (FRAMEWORK_TAGS.contains(item.tag)) {
                continue;
            }
            System.out.println("  log " + item.tag + ": " + item.msg + (item.throwable != null ? " " + item.throwable : ""));
        }
    }

    /** The duration that the video file's movie header (mvhd) gives, in ms, as a device reads it. */
    private static int durationOf(DataSource source) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(Uri.parse(ReflectionHelpers.getField(source, "dataSource")).getPath()));
            int at = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("mvhd") + 4;
            ByteBuffer header = ByteBuffer.wrap(bytes);
            boolean version1 = bytes[at] == 1;
            long timescale = header.getInt(at + (version1 ? 20 : 12));
            long duration = version1 ? header.getLong(at + 24) : header.getInt(at + 16) & 0xFFFFFFFFL;
            return (int) (duration * 1000 / timescale);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The texts on view that the user sees: a child that covers its parent hides those before it. */
    private static List<TextView> shownTexts(View view, List<TextView> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int first = group.getChildCount() - 1;
            // The search for the topmost child that fills the group with an opaque background
            // stops at index 0. When no child covers the group, every child is walked.
            while (first > 0 && !covers(group.getChildAt(first), group)) {
                first--;
            }
            for (int i = Math.max(first, 0); i < group.getChildCount(); i++) {
                shownTexts(group.getChildAt(i), texts);
            }
        }
        return texts;
    }

    private static boolean covers(View child, ViewGroup parent) {
        return child.getVisibility() == View.VISIBLE && child.getWidth() == parent.getWidth() && child.getHeight() == parent.getHeight()
                && child.getBackground() != null && child.getBackground().getOpacity() == PixelFormat.OPAQUE;
    }

    private static String describe(Intent intent) {
        Bundle extras = intent.getExtras();
        return (intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getData())
                + (extras != null ? " " + extras : "");
    }
}
