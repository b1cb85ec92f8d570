/*
 * Runs one scripted game session against the plugin and prints what Android recorded at each step.
 * It schedules a one-shot and a daily notification, lists the alarms, fires the earliest one and
 * prints the notification it posted. It then sets an Android id and prints the device id derived
 * from it. Finally it writes a small file, shares it, and prints the chooser intent that was
 * started along with the send intent inside it.
 */
package com.jalrano.unityappetizerplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.jalrano.unityappetizerplugin.localnotification.LocalNotificationBridge;
import com.jalrano.unityappetizerplugin.share.IntentShareBridge;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileWriter;

/**
 * The start: plays the Unity game's part once, as its scripts call the plugin, and lets Robolectric
 * play Android's. Run with: mvn -B test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        // setupActivity runs onCreate, which sets UnityPlayer.currentActivity; the plugin's
        // bridges depend on that activity.
        UnityPlayerNativeActivity activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
        // The game must count as not visible, or the fired alarm below posts nothing, as
        // visibleGameHidesDueNotification shows.
        AppetizerPlugin.getInstance().setVisibleState(false);

        // Fire times are absolute milliseconds, so both schedules and the printed offsets are
        // taken from this single reading.
        long now = System.currentTimeMillis();
        LocalNotificationBridge bridge = LocalNotificationBridge.getInstance();
        // "NO" makes a one-shot alarm at now + 60000 with interval 0.
        bridge.scheduleNotification("gift", "Your gift is ready", "Come back and open it", now + 60000, "NO");
        // "DAY" makes a repeating alarm at now + 3600000 with an interval of 86400000 ms.
        bridge.scheduleNotification("daily", "Daily bonus", "Your daily bonus is waiting", now + 3600000, "DAY");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Prints the offset rather than the absolute time, for example "60000 ms from now,
            // repeating every 0 ms" for the gift and "3600000 ... 86400000 ms" for the daily
            // bonus.
            System.out.println("alarm: at " + (alarm.getTriggerAtMs() - now) + " ms from now, repeating every "
                    + alarm.getIntervalMs() + " ms");
        }
        // The earliest alarm is the gift, so only that one is fired here.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Firing only queues the broadcast, so the main looper must run before the receiver has
        // posted anything to read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            System.out.println("posted: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        }

        // The device id is derived from this Android id, so setting it first makes the printed
        // value repeatable.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "player-device-1");
        System.out.println("device id of Android id player-device-1: " + DeviceID.getDeviceIdentifier());

        File picture = new File(activity.getFilesDir(), "screenshot.png");
        // Writes a real file so the shared path points at content; the share call itself only
        // builds intents from the path.
        try (FileWriter out = new FileWriter(picture)) {
            out.write("picture");
        }
        IntentShareBridge.getInstance().share("Share your score", picture.getPath(), "I scored 1200!");
        // share starts a chooser, which is recorded as the next started activity of the Unity
        // activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The actual ACTION_SEND intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("chooser: " + chooser.getCharSequenceExtra(Intent.EXTRA_TITLE) + " over " + send.getAction()
                + " " + send.getType() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM)
                + " with text " + send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
