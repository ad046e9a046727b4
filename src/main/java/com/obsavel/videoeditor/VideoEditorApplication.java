package com.obsavel.videoeditor;

import android.app.Application;
import android.os.Environment;

public class VideoEditorApplication extends Application {

	/**
	 * The app's folder on external storage, ending in "/".
	 */
	public static String getWorkingDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/cutecut/";
	}

	/**
	 * The folder that exported videos go to.
	 */
	public static String getVideoPath() {
		// No trailing slash, so callers add "/" before a file name, as TrimActivity does.
		return getWorkingDir() + "video";
	}

	public static boolean isInterstitialAd() {
		return true;
	}
}
