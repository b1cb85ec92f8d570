/*
 * Tests the local notification path from schedule to alarm, broadcast, posted notification and
 * storage. Each test opens a fresh Unity activity, rebuilds the bridge singleton, unmutes it and
 * hides the game, so a fired alarm posts unless a test changes that. Alarms are fired by hand
 * through the AlarmManager shadow, and the main looper is idled so the receivers run before any
 * assertion. A separate LocalNotificationPref on the same activity reads back what the bridge
 * stored.
 */
package com.jalrano.unityappetizerplugin.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jalrano.unityappetizerplugin.AppetizerPlugin;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private UnityPlayerNativeActivity activity;
    /**
     * The shadow records every alarm that is set and can fire one on demand.
     */
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;
    private LocalNotificationBridge bridge;
    private LocalNotificationPref pref;
    /**
     * Captured once, so expected trigger times are exact offsets from the fire times that were
     * passed in.
     */
    private long now;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
        // The bridge outlives a test's Unity activity; a new one binds to this test's.
        Field instance = LocalNotificationBridge.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null lets the getInstance call below build a new bridge.
        instance.set(null, null);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        bridge = LocalNotificationBridge.getInstance();
        // Mute and visibility start in the state that lets a notification post;
        // mutedAlarmPostsNothing and visibleGameHidesDueNotification each flip one of them.
        bridge.setMute(false);
        AppetizerPlugin.getInstance().setVisibleState(false);
        // Reads the storage the bridge writes to, so the tests can check what was persisted.
        pref = new LocalNotificationPref(activity);
        now = System.currentTimeMillis();
    }

    private void fireNext() {
        // Fires the earliest alarm still scheduled, so repeated calls walk through the alarms in
        // time order.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The alarm's broadcast runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> posted() {
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void scheduleSetsAlarmAtFireTimeAndStoresIt() {
        bridge.scheduleNotification("a", "Title", "Text", now + 60000, "NO");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(now + 60000, alarm.getTriggerAtMs());
        // An interval of 0 means the alarm fires once.
        assertEquals(0, alarm.getIntervalMs());
        assertEquals("Title", pref.getNotification("a").title);
    }

    @Test
    public void dueAlarmPostsNotificationThatOpensUnity() {
        bridge.scheduleNotification("a", "Title", "Text", now + 60000, "NO");
        fireNext();

        Notification noti = posted().get(0);
        assertEquals("Title", noti.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Text", noti.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The small icon must be the drawable with this resource name in the app's package.
        assertEquals(activity.getResources().getIdentifier("ic_stat_onesignal_default", "drawable",
                activity.getPackageName()), noti.getSmallIcon().getResId());
        // Tapping the notification opens the Unity activity.
        Intent tap = shadowOf(noti.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerNativeActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void mutedAlarmPostsNothing() {
        bridge.setMute(true);
        bridge.scheduleNotification("a", "Title", "Text", now + 60000, "NO");
        fireNext();

        assertTrue(posted().isEmpty());
    }

    @Test
    public void visibleGameHidesDueNotification() {
        AppetizerPlugin.getInstance().setVisibleState(true);
        bridge.scheduleNotification("a", "Title", "Text", now + 60000, "NO");
        fireNext();

        assertTrue(posted().isEmpty());
    }

    @Test
    public void cancelRemovesAlarmAndStorage() {
        bridge.scheduleNotification("a", "Title", "Text", now + 60000, "NO");
        bridge.scheduleNotification("b", "Other", "Text", now + 120000, "NO");
        // Cancelling removes only the alarm for "a"; the alarm for "b" at now + 120000 stays
        // scheduled.
        bridge.cancelNotification("a");

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(now + 120000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertNull(pref.getNotification("a"));
    }

    @Test
    public void cancelUnknownIdChangesNothing() {
        bridge.scheduleNotification("a", "Title", "Text", now + 60000, "NO");
        // An id that was never scheduled leaves every alarm and stored entry in place.
        bridge.cancelNotification("unknown");

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1, pref.getAllPersistedNotifications().size());
    }

    @Test
    public void cancelAllRemovesEveryAlarmAndEmptiesStorage() {
        bridge.scheduleNotification("a", "Title", "Text", now + 60000, "NO");
        bridge.scheduleNotification("b", "Other", "Text", now + 120000, "DAY");
        // Cancelling all covers one-shot and repeating alarms alike and also empties storage.
        bridge.cancelAllNotifications();

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(pref.getAllPersistedNotifications().isEmpty());
    }

    @Test
    public void clearRemovesPostedNotificationsButKeepsAlarms() {
        bridge.scheduleNotification("a", "Title", "Text", now + 60000, "NO");
        bridge.scheduleNotification("b", "Other", "Text", now + 120000, "NO");
        fireNext();
        // Clearing removes only posted notifications, so the pending alarm for "b" still fires
        // later.
        bridge.clearAllNotifications();

        assertTrue(posted().isEmpty());
        assertEquals(now + 120000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    /**
     * Builds a notification directly, bypassing the bridge, so tests can place entries in storage
     * without setting alarms.
     */
    private static LocalNotification notification(String id, long fireDate_utc_ms, LocalNotification.CalendarUnit unit) {
        LocalNotification noti = new LocalNotification();
        noti.id = id;
        noti.title = "Title " + id;
        noti.text = "Text " + id;
        noti.fireDate_utc = new Date(fireDate_utc_ms);
        noti.repeatInterval = unit;
        return noti;
    }

    @Test
    public void rebootReschedulesComingAndDropsPast() {
        // Already past, and the test expects it to be dropped on reboot even though it repeats
        // daily.
        pref.persistNotification(notification("past", now - 60000, LocalNotification.CalendarUnit.DAY));
        pref.persistNotification(notification("coming", now + 60000, LocalNotification.CalendarUnit.HOUR));
        // The boot broadcast makes the plugin reread storage and set alarms again.
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(pref.getNotification("past"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(now + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // The HOUR unit comes back as a repeat of 3600000 ms.
        assertEquals(60 * 60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void eachIntervalWordGivesItsInterval() {
        // FORTNIGHT is not a CalendarUnit name, so it is expected to schedule a one-shot alarm and
        // be stored as NO.
        String[] words = {"NO", "MINUTE", "HOUR", "DAY", "WEEK", "FORTNIGHT"};
        long[] intervals = {0, 60000L, 3600000L, 86400000L, 604800000L, 0};
        for (int i = 0; i < words.length; i++) {
            // Fire times are staggered by 1000 ms, so alarm i in the scheduled list belongs to
            // words[i].
            bridge.scheduleNotification(words[i], "Title", "Text", now + i * 1000 + 1000, words[i]);
        }
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], intervals[i], scheduled.get(i).getIntervalMs());
        }
        assertEquals(LocalNotification.CalendarUnit.NO, pref.getNotification("FORTNIGHT").repeatInterval);
    }

    @Test
    public void firedOneShotLeavesStorageAndRepeatingStays() {
        bridge.scheduleNotification("once", "Title", "Text", now + 60000, "NO");
        bridge.scheduleNotification("daily", "Title", "Text", now + 120000, "DAY");
        fireNext();
        // The first call fires "once" at now + 60000 and the second fires "daily" at now + 120000.
        fireNext();

        assertEquals(2, posted().size());
        // A fired one-shot is removed from storage, while the repeating entry stays so it can be
        // scheduled again.
        assertNull(pref.getNotification("once"));
        assertEquals("daily", pref.getNotification("daily").id);
    }

    @Test
    public void broadcastWithoutFireTimeIsIgnored() {
        pref.persistNotification(notification("a", now + 60000, LocalNotification.CalendarUnit.NO));
        // The broadcast carries id, title and text but no fire time, so the receiver ignores it
        // and posts nothing.
        activity.sendBroadcast(new Intent(activity, LocalNotificationAlarmReceiver.class)
                .putExtra("id", "a").putExtra("title", "Title").putExtra("text", "Text"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(posted().isEmpty());
        // The stored entry stays, which shows an ignored broadcast does not count as a firing.
        assertEquals("a", pref.getNotification("a").id);
    }

    @Test
    public void jsonRoundTripsAllFieldsAndUnreadableTextIsSkipped() {
        LocalNotification read = LocalNotification.fromJson(
                notification("a", 1234567L, LocalNotification.CalendarUnit.WEEK).toJson());
        assertEquals("a", read.id);
        assertEquals("Title a", read.title);
        assertEquals("Text a", read.text);
        assertEquals(1234567L, read.fireDate_utc.getTime());
        assertEquals(LocalNotification.CalendarUnit.WEEK, read.repeatInterval);

        // Text that is not JSON reads back as null.
        assertNull(LocalNotification.fromJson("not json"));
        // Writes "{}" straight into the same preferences file; because it has no id, listing skips
        // it and returns only "a".
        activity.getSharedPreferences("LocalNotificationPref", 0).edit().putString("broken", "{}").apply();
        pref.persistNotification(read);
        List<LocalNotification> all = pref.getAllPersistedNotifications();
        assertEquals(1, all.size());
        assertEquals("a", all.get(0).id);
    }
}
