/*
 * Keeps one process-wide flag recording whether the app is visible; LocalNotificationAlarmReceiver
 * reads it through getInstance and skips posting a notification while it is true.
 */
package com.jalrano.unityappetizerplugin;

public class AppetizerPlugin {
    private static AppetizerPlugin instance = null;

    /**
     * Starts false, so until something sets it, the receiver treats the app as being in the
     * background and shows notifications.
     */
    private boolean visibleState = false;

    public static AppetizerPlugin getInstance() {
        if (instance == null) {
            instance = new AppetizerPlugin();
        }
        return instance;
    }

    public boolean getVisibleState() {
        return visibleState;
    }

    public void setVisibleState(boolean isVisible) {
        this.visibleState = isVisible;
    }
}
