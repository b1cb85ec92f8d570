/*
 * Exposes local notification scheduling to Unity as a singleton bound to the game object named
 * "LocalNotificationBridge". Each call turns Unity's plain arguments into a LocalNotification or
 * an id. It then passes that to one LocalNotificationManager built from Unity's current activity.
 * The static isMute flag is read by the alarm receiver to suppress display.
 */
package com.jalrano.unityappetizerplugin.localnotification;

import com.jalrano.unityappetizerplugin.UnityPluginBase;
import com.unity3d.player.UnityPlayer;

import java.util.Date;

public class LocalNotificationBridge extends UnityPluginBase {
    /**
     * Public and static so the alarm receiver in the same process can read it; it is false again
     * whenever the process starts.
     */
    public static boolean isMute = false;
    private static LocalNotificationBridge instance = null;
    
    /**
     * The first call must come after Unity has set its current activity, because the constructor
     * hands that activity to the manager as its Context.
     */
    public static LocalNotificationBridge getInstance() {
        if(instance == null) {
            instance = new LocalNotificationBridge();
        }
        return instance;
    }
    
    private LocalNotificationManager man = null;
    
    public LocalNotificationBridge() {
        super("LocalNotificationBridge");
        man = new LocalNotificationManager(UnityPlayer.currentActivity);
    }
    
    public void setMute(boolean mute) {
        isMute = mute;
    }
    
    public void scheduleNotification(String id, String title, String text, long fireDate_utc_ms, String repeatInterval) {
        log("scheduleNotification: " + id + "<"+ repeatInterval + ">");
        
        LocalNotification noti = new LocalNotification();
        noti.id = id;
        noti.title = title;
        noti.text = text;
        // The fire date is read as UTC epoch milliseconds.
        noti.fireDate_utc = new Date(fireDate_utc_ms);
        // Matching is exact and case-sensitive; a null or unrecognised string leaves
        // repeatInterval unassigned here.
        if("NO".equals(repeatInterval)) {
            noti.repeatInterval = LocalNotification.CalendarUnit.NO;
        } else if("DAY".equals(repeatInterval)) {
            noti.repeatInterval = LocalNotification.CalendarUnit.DAY;
        } else if("HOUR".equals(repeatInterval)) {
            noti.repeatInterval = LocalNotification.CalendarUnit.HOUR;
        } else if("MINUTE".equals(repeatInterval)) {
            noti.repeatInterval = LocalNotification.CalendarUnit.MINUTE;
        } else if("WEEK".equals(repeatInterval)) {
            noti.repeatInterval = LocalNotification.CalendarUnit.WEEK;
        }
        
        man.scheduleNotification(noti);
        
        log("scheduleNotification: traceout");
    }

    /**
     * Removes notifications already on screen; cancelAllNotifications below instead removes
     * scheduled alarms and their stored records.
     */
    public void clearAllNotifications() {
        log("clearAllNotifications");
        
        man.clearAllNotifications();
        
        log("clearAllNotifications: traceout");
    }
    
    public void cancelAllNotifications() {
        log("cancelAllNotifications");
        
        man.cancelAllNotifications();
        
        log("cancelAllNotifications: traceout");
    }
    
    public void cancelNotification(String id) {
        log("cancelNotification: " + id);
        
        man.cancelNotification(id);
        
        log("cancelNotification: traceout");
    }
}
