/*
 * Gives Unity plugin bridges a shared base. Each subclass names the Unity game object that
 * receives its callbacks, and sendMessage delivers strings, ints or booleans to a method on that
 * object through UnityPlayer. Log lines carry the subclass's canonical class name as their tag.
 */
package com.jalrano.unityappetizerplugin;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public abstract class UnityPluginBase {
    
    private String receiverName;
    private String tag;
    
    public UnityPluginBase(String receiverName) {
        this.receiverName = receiverName;
        // getClass returns the runtime subclass, so each bridge logs under its own name rather
        // than this base class.
        this.tag = this.getClass().getCanonicalName();
    }
    
    protected final void log(String message) {
        Logger.d(tag, message);
    }
    
    protected final Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    protected final void sendMessage(String functionName, String parameter) {
        if(functionName == null) {
            log("Can't send a message: no function name");
            return;
        }
        
        // A null parameter is sent as an empty string, so the Unity side always receives a value.
        if(parameter == null) {
            parameter = "";
        }
        
        UnityPlayer.UnitySendMessage(receiverName, functionName, parameter);
    }
    
    /**
     * Unity messages carry only text, so numbers and booleans are converted first, for example 5
     * becomes "5" and true becomes "true".
     */
    protected final void sendMessage(String functionName, int parameter) {
        sendMessage(functionName, Integer.toString(parameter));
    }
    
    protected final void sendMessage(String functionName, boolean parameter) {
        sendMessage(functionName, Boolean.toString(parameter));
    }
}
