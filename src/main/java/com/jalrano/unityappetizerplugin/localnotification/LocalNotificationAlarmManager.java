/*
 * Turns a LocalNotification into an AlarmManager alarm that broadcasts to
 * LocalNotificationAlarmReceiver at its fire date, either once or repeating. The broadcast intent
 * carries the notification's fields as extras. Cancelling rebuilds an equal intent so that
 * AlarmManager can match and drop the alarm set earlier.
 */
package com.jalrano.unityappetizerplugin.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalrano.unityappetizerplugin.Logger;

public class LocalNotificationAlarmManager {
    private static final String TAG = LocalNotificationAlarmManager.class.getName();
    
    private Context context;
    private AlarmManager alarmMan;

    public LocalNotificationAlarmManager(Context context) {
        this.context = context;
        this.alarmMan = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
    
    private PendingIntent createPendingIntent(LocalNotification noti) {
        Logger.d(TAG, "createPendingIntent: " + noti.id);
        
        Intent alarmIntent = new Intent(context, LocalNotificationAlarmReceiver.class);
        // Extras do not count when intents are compared for equality. Using the id as the action
        // keeps different notifications apart, giving each its own pending intent even though all
        // of them use request code 0.
        alarmIntent.setAction(noti.id);
        alarmIntent.putExtra("id", noti.id);
        alarmIntent.putExtra("title", noti.title);
        alarmIntent.putExtra("text", noti.text);
        alarmIntent.putExtra("fireDate_utc_ms", noti.fireDate_utc.getTime());
        // Only whether the notification repeats is sent; the receiver uses this to decide whether
        // to delete the stored record after firing.
        alarmIntent.putExtra("repeat", noti.repeatInterval != LocalNotification.CalendarUnit.NO);
        
        // FLAG_CANCEL_CURRENT discards any existing pending intent for the same id, so
        // rescheduling swaps in fresh extras.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        
        Logger.d(TAG, "createPendingIntent: traceout");
        
        return pIntent;
    }

    public void scheduleNotificationAlarm(LocalNotification noti) {
        Logger.d(TAG, "scheduleNotification: " + noti.id);
        
        PendingIntent pIntent = createPendingIntent(noti);
        long triggerTime_ms = noti.fireDate_utc.getTime();
        if(noti.repeatInterval == LocalNotification.CalendarUnit.NO) {
            // RTC_WAKEUP takes wall-clock UTC milliseconds and wakes the device when the alarm
            // fires.
            alarmMan.set(AlarmManager.RTC_WAKEUP, triggerTime_ms, pIntent);
        } else {
            // One day is the fallback for any unit the switch does not list.
            long interval_ms = 24 * 60 * 60 * 1000;
            switch (noti.repeatInterval) {
            case MINUTE:
                interval_ms = 60 * 1000;
                break;
            case HOUR:
                interval_ms = 60 * 60 * 1000;
                break;
            case DAY:
                interval_ms = 24 * 60 * 60 * 1000;
                break;
            case WEEK:
                // 7*24*60*60*1000 = 604,800,000 still fits in an int, so this int product does not
                // overflow before it is widened to long.
                interval_ms = 7 * 24 * 60 * 60 * 1000;
                break;
            default:
                break;
            }
            alarmMan.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime_ms, interval_ms, pIntent);
        }
        
        Logger.d(TAG, "scheduleNotification: traceout");
    }
    
    public void cancelNotificationAlarm(LocalNotification noti) {
        Logger.d(TAG, "cancelNotification: " + noti.id);
        
        // A new pending intent equal to the scheduled one is enough for cancel to find and remove
        // the alarm.
        PendingIntent pIntent = createPendingIntent(noti);
        alarmMan.cancel(pIntent);
        
        Logger.d(TAG, "cancelNotification: traceout");
    }
}
