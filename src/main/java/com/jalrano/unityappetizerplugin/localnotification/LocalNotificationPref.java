/*
 * Stores scheduled notifications in a private SharedPreferences file. Each notification gets one
 * entry, keyed by its id, with the JSON from LocalNotification.toJson as the value. Readers
 * rebuild objects with fromJson. Writes use apply, which updates memory at once and saves to disk
 * in the background, so a read right after a write already sees the change.
 */
package com.jalrano.unityappetizerplugin.localnotification;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrano.unityappetizerplugin.Logger;

import java.util.ArrayList;
import java.util.List;

public class LocalNotificationPref {
    private static final String TAG = LocalNotificationPref.class.getName();
    
    private Context context;
    private SharedPreferences pref;
    
    public LocalNotificationPref(Context context) {
        this.context = context;
        pref = context.getSharedPreferences("LocalNotificationPref", Context.MODE_PRIVATE);
    }
    
    public LocalNotification getNotification(String id) {
        Logger.d(TAG, "getNotification: " + id);
        
        LocalNotification noti = null;
        // Returns null for an id that is not stored.
        if (pref.contains(id)) {
            String json = pref.getString(id, null);
            if(json != null) {
                noti = LocalNotification.fromJson(json);
            }
        }
        return noti;
    }

    public List<LocalNotification> getAllPersistedNotifications() {
        Logger.d(TAG, "getAllPersistedNotifications");
        
        List<LocalNotification> list = new ArrayList<LocalNotification>();
        // Every key in the file is treated as a notification id, so the file must hold only
        // notification records.
        for(String id : pref.getAll().keySet()) {
            LocalNotification noti = getNotification(id);
            if(noti != null) {
                list.add(noti);
            }
        }
        return list;
    }
    
    public void persistNotification(LocalNotification noti) {
        Logger.d(TAG, "persistNotification: " + noti.id);
        
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(noti.id, noti.toJson());
        editor.apply();
        
        Logger.d(TAG, "persistNotification: traceout");
    }
    
    /**
     * A missing id is skipped without opening an editor.
     */
    public void unpersistNotification(String id) {
        Logger.d(TAG, "unpersistNotification: " + id);

        if (pref.contains(id)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(id);
            editor.apply();
            
            Logger.d(TAG, "unpersistNotification: traceout");
        }
    }
    
    /**
     * Clears every stored record but leaves any alarms already set.
     */
    public void unpersistAllNotifications() {
        Logger.d(TAG, "unpersistAllNotifications");
        
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }
}
