/*
 * Stand-in for Unity's player class, which the Unity game provides at run time. It is not Unity:
 * it holds the current activity and logs each message that Unity would deliver to a game object.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String parameter) {
        // Only logs; Unity delivers it to the game object.
        Log.i(TAG, "UnitySendMessage(" + gameObject + ", " + method + ", " + parameter + ")");
    }
}
