/*
 * Posts a status-bar notification that opens the Unity activity when tapped. ShowNotification
 * builds it with a version-dependent icon, lights only and auto-cancel. It posts under the
 * caller's tag with id 0, so a second notification with the same tag replaces the first.
 */
package com.jalrano.unityappetizerplugin.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

public class NotificationUtil {

    @SuppressWarnings("deprecation")
    public static void ShowNotification(Context context, String tag, String title, String body) {
        try {
            // The activity class is looked up by name; if it is absent, nothing is posted and the
            // error is only printed.
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayerNativeActivity");

            NotificationManager notiMan = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notiIntent = new Intent(context, clazz);
            // Request code 0 and an extras-free intent give every notification the same pending
            // intent, which simply launches the activity.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notiIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            int icon = getNotificationIcon(context);
            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
            notiBuilder.setSmallIcon(icon);
            notiBuilder.setContentTitle(title);
            notiBuilder.setContentText(body);
            notiBuilder.setTicker(title);
            notiBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            // With DEFAULT_LIGHTS as the only default and a null pattern, no default sound or
            // vibration is requested.
            notiBuilder.setVibrate(null);
            notiBuilder.setContentIntent(contentIntent);
            notiBuilder.setAutoCancel(true);

            notiMan.notify(tag, 0, notiBuilder.build());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static int getNotificationIcon(Context context) {
        int icon;
        // From Lollipop on, a separate status-bar drawable is used; getIdentifier returns 0 when
        // the named drawable is not in the package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            icon = context.getResources().getIdentifier("ic_stat_onesignal_default", "drawable", context.getPackageName());
        else
            icon = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
        return icon;
    }
}
