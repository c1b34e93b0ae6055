// Stand-in for AndEngine's SoundFactory: opens the sound asset (a missing one throws IOException as
// on a device); nothing is played.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	private static String basePath = "";

	public static void setAssetBasePath(String path) { basePath = path; }

	public static Sound createSoundFromAsset(SoundManager sm, Context context, String path) throws IOException {
		context.getAssets().open(basePath + path).close();
		return new Sound();
	}
}
