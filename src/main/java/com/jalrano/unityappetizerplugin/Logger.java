/*
 * Forwards debug messages to Android's log only while IConstants.printLogs is true.
 */
package com.jalrano.unityappetizerplugin;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        if(IConstants.printLogs)
            Log.d(tag, msg);
    }
}
