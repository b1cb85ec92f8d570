/*
 * Opens Android's share chooser for an image file from Unity, using a lazily created singleton
 * bound to Unity's current activity.
 */
package com.jalrano.unityappetizerplugin.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class IntentShareBridge 
{
	private static IntentShareBridge instance = null;

	private Context activity = null;

	public static IntentShareBridge getInstance()      //シングルトンパターン
	{
		if(instance==null)
		{
			// The activity is captured only on the first call, and later calls reuse it.
			instance = new IntentShareBridge(UnityPlayer.currentActivity);
		}
		return instance;
	}

	private IntentShareBridge(Context context)
	{
		activity = context;
	}
	
	public void share(final String text, String filepath, String action)
	{
		Uri uri = Uri.fromFile(new File(filepath));
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND); // 書き出すアクション
		intent.putExtra(Intent.EXTRA_TEXT, action); // 書き出す文字列

		intent.putExtra(Intent.EXTRA_STREAM, uri); // 書き出すデータ
		intent.setType("image/*");
		// The chooser title is the text argument, while action is sent as the shared text.
		activity.startActivity(Intent.createChooser(intent, text));
	}
}
