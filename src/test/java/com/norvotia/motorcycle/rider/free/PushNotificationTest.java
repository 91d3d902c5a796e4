/*
 * Tests the notification service's reminder thread in real time by making its 20-minute sleep
 * controllable. Before each test, MessageThread.run is redefined so that its sleep call goes to
 * the test's sleep. That method records the duration, signals asleep and blocks until the test
 * releases a tick. Each tick therefore stands for 20 minutes away from the game, and the tests
 * count ticks to reach 45 minutes or a day. The local clock is set by swapping the default time
 * zone, which is restored after each test.
 */
package com.norvotia.motorcycle.rider.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.asm.MemberSubstitution;
import net.bytebuddy.dynamic.loading.ClassReloadingStrategy;

import static net.bytebuddy.matcher.ElementMatchers.named;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The service's 20-minute Thread.sleep is swapped, in MessageThread alone, for {@link #sleep}, which
 * waits for the test to hand it a tick.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private static Semaphore asleep;
    private static Semaphore tick;
    private static long sleptFor;
    private final TimeZone zone = TimeZone.getDefault();
    private PushNotification service;

    /**
     * Signals on asleep, then blocks until the test hands out a tick. sleptFor keeps the duration
     * the thread asked for.
     */
    public static void sleep(long millis) throws InterruptedException {
        sleptFor = millis;
        asleep.release();
        tick.acquire();
    }

    @Before
    public void swapTheSleep() throws Exception {
        asleep = new Semaphore(0);
        tick = new Semaphore(0);
        // The redefinition must happen before the service is created, so that the thread it starts
        // runs the swapped sleep.
        new ByteBuddy().redefine(PushNotification.MessageThread.class)
                .visit(MemberSubstitution.relaxed().method(named("sleep"))
                        .replaceWith(PushNotificationTest.class.getMethod("sleep", long.class)).on(named("run")))
                .make().load(PushNotification.MessageThread.class.getClassLoader(), ClassReloadingStrategy.of(ByteBuddyAgent.install()));
        service = Robolectric.buildService(PushNotification.class).create().get();
    }

    @After
    public void stop() {
        service.onDestroy();
        TimeZone.setDefault(zone);
    }

    /** Sets the default time zone so that the local clock reads hh:mm (and 30 s) now. */
    private static void clockAt(int hh, int mm) {
        long now = System.currentTimeMillis();
        // Picks the offset that moves UTC "now" to the target time of day, plus 30 s. For example,
        // at 10:00 UTC with a 12:00 target: 43,200,000 + 30,000 − 36,000,000 = 7,230,000 ms. The
        // result may be negative.
        long offset = (hh * 60 + mm) * 60_000L + 30_000L - now % 86_400_000L;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /**
     * Lets n sleeps end, then waits until the thread sleeps again. That last permit is put back so
     * the next call's first tryAcquire still finds it, leaving the thread parked between calls.
     */
    private void ticks(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            assertTrue(asleep.tryAcquire(10, TimeUnit.SECONDS));
            tick.release();
        }
        assertTrue(asleep.tryAcquire(10, TimeUnit.SECONDS));
        asleep.release();
    }

    private Intent texts(int strength) {
        return new Intent().putExtra(Debug.PhysicalKey, strength).putExtra(Debug.TitleKey, "Ride on")
                .putExtra(Debug.LeaveGameForLongTimeKey, "Come back").putExtra(Debug.LeaveGameForOneDayKey, "A day away");
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void ticksAddStrengthUpToTwentyAndRemindOnceAfterFortyFiveMinutesThenAfterADayInAWindow() throws Exception {
        clockAt(12, 0);
        service.onStartCommand(texts(19), 0, 1);
        // Two ticks raise strength 19 to the cap of 20, and each sleep asks for 20 minutes.
        ticks(2);
        assertEquals(20 * 60 * 1000, sleptFor);
        assertEquals(20, (int) ReflectionHelpers.getField(service, "mPhysicalStrength"));
        assertTrue(posted().isEmpty());
        // The third tick makes 60 minutes, past 45, so the long-absence text is posted once at
        // 12:00.
        ticks(1);
        Notification notification = posted().get(0);
        assertEquals("Ride on", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Three more ticks post nothing. After 66 further ticks the total is 72, and 72 × 20 min
        // is 1440 min, a day. The one-day text follows, and the absence counter returns to 0.
        ticks(3);
        assertTrue(posted().isEmpty());
        ticks(66);
        assertEquals("A day away", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, (int) ReflectionHelpers.getField(service, "mLeaveTimeInSeconds"));
    }

    @Test
    public void remindersWaitForAWindowWhoseBoundsAreExclusive() throws Exception {
        service.onStartCommand(texts(0), 0, 1);
        // None of these four clock times lets a reminder post, even though enough ticks pass at
        // each.
        for (int[] time : new int[][] {{3, 0}, {11, 30}, {14, 0}, {22, 0}}) {
            clockAt(time[0], time[1]);
            ticks(3);
        }
        assertTrue(posted().isEmpty());
        clockAt(18, 1);
        ticks(1);
        // 13 ticks (15 600 s) away, past 45 minutes but short of a day: the long-absence text
        assertEquals("Come back", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void restartWithNoIntentTakesWhatTaskRemovalSaved() {
        // With no intent and nothing saved, strength is −1 and the title is the string "null".
        service.onStartCommand(null, 0, 1);
        assertEquals(-1, (int) ReflectionHelpers.getField(service, "mPhysicalStrength"));
        assertEquals("null", ReflectionHelpers.getField(service, "mTitle"));
        service.onDestroy();

        service = Robolectric.buildService(PushNotification.class).create().get();
        service.onStartCommand(texts(7), 0, 1);
        // Task removal saves the texts and strength. A new instance started with a null intent
        // reads them back.
        service.onTaskRemoved(new Intent());
        service.onDestroy();
        service = Robolectric.buildService(PushNotification.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertEquals(7, (int) ReflectionHelpers.getField(service, "mPhysicalStrength"));
        assertEquals("Ride on", ReflectionHelpers.getField(service, "mTitle"));
        assertEquals("Come back", ReflectionHelpers.getField(service, "mLeaveGameForLongTime"));
        assertEquals("A day away", ReflectionHelpers.getField(service, "mLeaveGameForOneDay"));
    }

    @Test
    public void aNewStartOrDestroyEndsTheRunningThread() throws Exception {
        service.onStartCommand(texts(0), 0, 1);
        Thread first = ReflectionHelpers.getField(service, "messageThread");
        // A second start must end the first thread within 5 s, and destroy must end the thread
        // that replaced it.
        service.onStartCommand(texts(0), 0, 2);
        first.join(5000);
        assertFalse(first.isAlive());
        Thread thread = ReflectionHelpers.getField(service, "messageThread");
        service.onDestroy();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
