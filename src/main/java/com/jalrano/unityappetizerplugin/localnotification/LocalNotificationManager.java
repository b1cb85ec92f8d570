/*
 * Coordinates the three places a local notification lives: its AlarmManager alarm, its JSON record
 * in LocalNotificationPref, and any notification already posted. Scheduling sets the alarm and
 * then stores the record. Cancelling looks the record up by id, cancels its alarm and removes the
 * record, so a notification that was never stored cannot be cancelled here.
 */
package com.jalrano.unityappetizerplugin.localnotification;

import android.app.NotificationManager;
import android.content.Context;

import com.jalrano.unityappetizerplugin.Logger;

import java.util.List;

public class LocalNotificationManager {
    private static final String TAG = LocalNotificationManager.class.getName();

    private Context context;

    private LocalNotificationPref pref;
    private LocalNotificationAlarmManager alarmMan;
    private NotificationManager notiMan;

    public LocalNotificationManager(Context context) {
        this.context = context;
        this.pref = new LocalNotificationPref(context);
        this.alarmMan = new LocalNotificationAlarmManager(context);
        this.notiMan = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    public void scheduleNotification(LocalNotification noti) {
        Logger.d(TAG, "scheduleNotification: " + noti.id);
        
        alarmMan.scheduleNotificationAlarm(noti);
        // The stored record is what cancelNotification and the reboot handler read later; storing
        // an existing id overwrites its old entry.
        pref.persistNotification(noti);
        
        Logger.d(TAG, "scheduleNotification: traceout");
    }
    
    public void cancelAllNotifications() {
        Logger.d(TAG, "cancelAllNotifications");
        
        // Works only from stored records, so an alarm with no record stays set.
        List<LocalNotification> allNotis = pref.getAllPersistedNotifications();
        for(LocalNotification noti : allNotis) {
            cancelNotification(noti.id);
        }
        
        Logger.d(TAG, "cancelAllNotifications: traceout");
    }
    
    public void clearAllNotifications() {
        // Removes every notification this app has posted, whatever its source, and leaves
        // scheduled alarms untouched.
        notiMan.cancelAll();
    }
    
    public void cancelNotification(String id) {
        Logger.d(TAG, "cancelNotification: " + id);

        LocalNotification noti = pref.getNotification(id);
        // An unknown id does nothing.
        if (noti != null) {
            alarmMan.cancelNotificationAlarm(noti);
            pref.unpersistNotification(id);

            Logger.d(TAG, "cancelNotification: traceout");
        }
    }
}
