/*
 * Handles the alarm broadcast. It reads the notification fields from the intent extras and deletes
 * the stored record of a one-shot notification. It then posts the notification through
 * NotificationUtil unless notifications are muted or the app is visible.
 */
package com.jalrano.unityappetizerplugin.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrano.unityappetizerplugin.AppetizerPlugin;
import com.jalrano.unityappetizerplugin.Logger;
import com.jalrano.unityappetizerplugin.common.NotificationUtil;

public class LocalNotificationAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = LocalNotificationAlarmReceiver.class.getName();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String noti_id = intent.getStringExtra("id");
        String noti_title = intent.getStringExtra("title");
        String noti_text = intent.getStringExtra("text");
        // A missing fire date reads as 0, and such intents are ignored entirely.
        long noti_fireDate_utc_ms = intent.getLongExtra("fireDate_utc_ms", 0);
        boolean noti_repeat = intent.getBooleanExtra("repeat", false);
        
        Logger.d(TAG, "onReceive: " + noti_id + ", " + noti_title);

        if(noti_fireDate_utc_ms > 0) {
            // Repeating notifications keep their stored record, so cancelNotification can still
            // find them and cancel their alarm.
            if(!noti_repeat) {
                LocalNotificationPref notiPref = new LocalNotificationPref(context);
                notiPref.unpersistNotification(noti_id);
            }
            
            // Muting and foreground state only suppress the display; the stored record has already
            // been updated above.
            if(LocalNotificationBridge.isMute) {
                Logger.d(TAG, "notification is mute");
            } else if(AppetizerPlugin.getInstance().getVisibleState()) {
                Logger.d(TAG, "application is in foreground");
            } else {
                NotificationUtil.ShowNotification(context, noti_id, noti_title, noti_text);
            }
        }
    }
}
