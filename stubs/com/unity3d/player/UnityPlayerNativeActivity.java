/*
 * Stand-in for Unity's player activity, which the Unity game provides at run time. It is not Unity:
 * like Unity's activity, it makes itself UnityPlayer.currentActivity when it is created.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates no UnityPlayer view, unlike Unity's activity.
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
