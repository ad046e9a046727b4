/*
 * Forwards error-level messages, with or without a throwable, to Android's Log.e.
 */
package com.obsavel.videoeditor.tool;

import android.util.Log;

public class EdLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
