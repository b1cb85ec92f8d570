/*
 * Restores alarms, which AlarmManager loses when the device restarts, from the stored records
 * whenever this receiver gets a broadcast. Each stored notification whose fire date is still ahead
 * is scheduled again, and each one already past is deleted from storage.
 */
package com.jalrano.unityappetizerplugin.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrano.unityappetizerplugin.Logger;

import java.util.List;

public class LocalNotificationRebootHandler extends BroadcastReceiver {
    private static final String TAG = LocalNotificationRebootHandler.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalNotificationPref pref = new LocalNotificationPref(context);
        LocalNotificationAlarmManager alarmMan = new LocalNotificationAlarmManager(context);

        List<LocalNotification> oldNotis = pref.getAllPersistedNotifications();
        long curTime_ms = System.currentTimeMillis();
        for(LocalNotification noti : oldNotis) {
            // Compares against the stored first fire date, so a repeating notification whose first
            // firing has passed is deleted rather than rescheduled.
            if(curTime_ms > noti.fireDate_utc.getTime()) {
                pref.unpersistNotification(noti.id);
            } else {
                alarmMan.scheduleNotificationAlarm(noti);
            }
        }
        
        // The count includes deleted entries as well as rescheduled ones.
        Logger.d(TAG, "all " + oldNotis.size() + " notifications restored");
    }
}
