/*
 * Holds one scheduled notification: its id, title, text, fire time and repeat unit. toJson writes
 * these under fixed keys with the time as epoch milliseconds and the unit as its enum name.
 * fromJson reads that form back, and gives null rather than throwing when the text cannot be
 * parsed or a required key is missing.
 */
package com.jalrano.unityappetizerplugin.localnotification;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * One scheduled notification, stored by LocalNotificationPref as a JSON string under its id.
 */
public class LocalNotification {
    /**
     * Only these five names are accepted on reading; any other stored name makes fromJson return
     * null.
     */
    public enum CalendarUnit { NO, MINUTE, HOUR, DAY, WEEK }

    public String id;
    public String title;
    public String text;
    /**
     * Calling toJson while this is null fails, since getTime is called on it.
     */
    public Date fireDate_utc;
    /**
     * New notifications default to firing once.
     */
    public CalendarUnit repeatInterval = CalendarUnit.NO;

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("title", title);
            json.put("text", text);
            json.put("fireDate_utc_ms", fireDate_utc.getTime());
            json.put("repeatInterval", repeatInterval.name());
            return json.toString();
        } catch (JSONException e) {
            // put only throws for values JSON cannot hold, so this is treated as a programming
            // error rather than bad input.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null for text that is not a stored notification.
     */
    public static LocalNotification fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            LocalNotification noti = new LocalNotification();
            noti.id = json.getString("id");
            // A missing title or text reads back as null instead of failing.
            noti.title = json.optString("title", null);
            noti.text = json.optString("text", null);
            // id, fireDate_utc_ms and repeatInterval are required; for example "{}" fails at
            // getString("id") and yields null.
            noti.fireDate_utc = new Date(json.getLong("fireDate_utc_ms"));
            // valueOf throws IllegalArgumentException for an unknown name, which the catch below
            // also turns into null.
            noti.repeatInterval = CalendarUnit.valueOf(json.getString("repeatInterval"));
            return noti;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }
}
