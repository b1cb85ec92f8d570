/*
 * Tests the device id derivation, the share intent and message delivery to Unity. Each test opens
 * a fresh Unity activity, and only the tests that need one set the Android id. Messages sent to
 * Unity are checked by reading back the log lines that UnityPlayer.UnitySendMessage writes under
 * UnityPlayer.TAG.
 */
package com.jalrano.unityappetizerplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.jalrano.unityappetizerplugin.localnotification.LocalNotificationBridge;
import com.jalrano.unityappetizerplugin.share.IntentShareBridge;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private UnityPlayerNativeActivity activity;

    @Before
    public void setUp() {
        // Creating the activity makes it UnityPlayer.currentActivity, which DeviceID and the
        // bridges read.
        activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
    }

    private void setAndroidId(String id) {
        // Writes the id into the secure settings of the test's content resolver, where
        // getDeviceIdentifier reads it.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void deviceIdIsMd5OfAndroidIdWithLeadingZeroKept() {
        setAndroidId("player-device-1");

        // The expected value begins with 0, so any hex formatting that drops leading zeros would
        // fail this assertion.
        assertEquals("0a801435dd6632528c875e7d57ecbae3", DeviceID.getDeviceIdentifier());
    }

    @Test
    public void deviceIdFallsBackToMacAddressWithoutAndroidId() {
        // An empty Android id makes the code fall back to the Wi-Fi MAC address.
        setAndroidId("");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("a4:5e:60:c2:11:3b");
        // The WifiManager shadow returns this WifiInfo as its connection info, so its MAC address
        // is the one read.
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        assertEquals("010961624965fc3e512f051076bb00d5", DeviceID.getDeviceIdentifier());

        // The same WifiInfo object is changed in place, and for this address the test expects no
        // id at all.
        shadowOf(info).setMacAddress("02:00:00:00:00:00");
        assertNull(DeviceID.getDeviceIdentifier());
    }

    @Test
    public void deviceIdIsNullWithoutUnityActivity() {
        setAndroidId("player-device-1");
        // With no current Unity activity there is no context to read settings from, so null is
        // expected even though an Android id is set.
        UnityPlayer.currentActivity = null;

        assertNull(DeviceID.getDeviceIdentifier());
    }

    @Test
    public void shareStartsChooserOverSendOfTheFile() {
        // The file is never created; the test checks only the intents that share builds from the
        // path.
        File file = new File(activity.getFilesDir(), "shot.png");
        IntentShareBridge.getInstance().share("Share", file.getPath(), "My score");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream is a file Uri built from the exact path that was passed in.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My score", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Joins every message logged under UnityPlayer.TAG, one per line, so each assertion can
     * compare the exact sequence sent.
     */
    private String sentToUnity() {
        StringBuilder sent = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            sent.append(item.msg).append('\n');
        }
        return sent.toString();
    }

    @Test
    public void sendMessageReachesUnityReceiver() {
        LocalNotificationBridge.getInstance().sendMessage("OnScheduled", "a");

        // The bridge sends under its own name as the game object, passing the function name and
        // parameter unchanged.
        assertEquals("UnitySendMessage(LocalNotificationBridge, OnScheduled, a)\n", sentToUnity());
    }

    @Test
    public void sendMessageWithoutFunctionSendsNothing() {
        // A null function name makes sendMessage send nothing at all.
        LocalNotificationBridge.getInstance().sendMessage(null, "a");

        assertTrue(sentToUnity().isEmpty());
    }

    @Test
    public void sendMessageSendsNullParameterAsEmpty() {
        // A null parameter arrives at Unity as an empty string rather than the text "null".
        LocalNotificationBridge.getInstance().sendMessage("OnScheduled", (String) null);

        assertEquals("UnitySendMessage(LocalNotificationBridge, OnScheduled, )\n", sentToUnity());
    }

    @Test
    public void sendMessageSendsIntAndBooleanAsStrings() {
        LocalNotificationBridge bridge = LocalNotificationBridge.getInstance();
        // The int and boolean overloads send their values as the strings "42" and "true".
        bridge.sendMessage("OnCount", 42);
        bridge.sendMessage("OnMute", true);

        assertEquals("UnitySendMessage(LocalNotificationBridge, OnCount, 42)\n"
                + "UnitySendMessage(LocalNotificationBridge, OnMute, true)\n", sentToUnity());
    }
}
