/*
 * Builds a device identifier from Unity's current activity. It takes the first usable raw value
 * from the advertising id, the Android id or the Wi-Fi MAC address. It then returns that value's
 * MD5 digest as 32 lowercase hex characters. getDeviceIdentifier is the entry point. It returns
 * null when the activity is unset, when no source yields a value, or when hashing fails.
 */
package com.jalrano.unityappetizerplugin;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;

public final class DeviceID
{
	public static final String TAG = DeviceID.class.getName();

    public static String getDeviceIdentifier()
    {
        String ID = null;

        String rawID = getRawIdentifier();
        if (rawID == null) {
        	Logger.d(TAG, "Failed to get raw identifier");
        } else {
        	ID = hashMD5(rawID);
        	Logger.d(TAG, "Hashed Identifier: "+ ID);
        }

        return ID;
    }

    /**
     * Returns null if MD5 is unavailable; getBytes uses the platform default charset, so the same
     * raw id hashes the same way only under the same charset.
     */
    private static String hashMD5(String in) {
        String result = null;
        try {
            MessageDigest digest=MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] bytes=digest.digest();
            StringBuffer sb = new StringBuffer();
            for(byte b : bytes) {
                // Adding 0x100 makes every byte print as three hex digits, and substring(1) drops
                // the first one. For example, byte 0x0A becomes 0x10A, then "10a", then "0a", so
                // leading zeros are kept and each byte gives exactly two characters.
                sb.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
            }
            result = sb.toString();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    // Tries advertising id, then android id, then MAC address; returns null if none is usable
    private static String getRawIdentifier()
    {
        String ID = null;

        // Every source needs a Context, so before Unity sets its current activity the method
        // returns null without trying any of them.
        Context context = UnityPlayer.currentActivity;
        if (context == null) {
        	return ID;
        }

		try
		{
			// This call blocks on Google Play services and throws when run on the main thread.
			// That exception, and one from missing Play services, is caught below, and the code
			// falls through to the Android id.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			ID = adInfo.getId();

			// An empty id is treated the same as a null one and moves on to the next source.
			if (ID != null
					&& ID.length() > 0)
			{
				Logger.d(TAG, "Succeed to get advertising id: "+ ID);
				return ID;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (ID != null
					&& ID.length() > 0)
			{
				Logger.d(TAG, "Succeed to get android id: "+ ID);
				return ID;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// Any exception here, including a null manager or connection info, is caught, and the
			// method ends with null.
			WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			ID = manager.getConnectionInfo().getMacAddress();
			// Android 6 and later hand every app the same placeholder MAC, which tells no device apart.
			if (ID != null
					&& ID.length() > 0
					&& !ID.equals("02:00:00:00:00:00"))
			{
				Logger.d(TAG, "Succeed to get mac address: "+ ID);
				return ID;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

        return null;
    }
}
