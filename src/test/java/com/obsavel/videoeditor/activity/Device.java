package com.obsavel.videoeditor.activity;

import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import mediastore.MediaStoreProvider;

/** The device of the tests: media store stand-in registered, external storage mounted. */
class Device {
	static void setUp() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Copies a test clip (clip1.mp4 runs 1 s, clip2.mp4 2 s) to external storage. */
	static String clip(String name) throws Exception {
		// The clip goes under Movies/ in external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
		file.getParentFile().mkdirs();
		// A missing resource gives a null stream, and Files.copy then throws.
		try (InputStream in = Device.class.getResourceAsStream("/clips/" + name)) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file.getPath();
	}

	/** Runs the main looper until the check holds, for work that ends on a background thread. */
	static void waitFor(java.util.function.BooleanSupplier check) throws Exception {
		// Gives up after 200 rounds of 50 ms, about 10 s, without failing, so the caller must
		// assert afterwards.
		for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Runs what the worker posted to the main looper, such as the export's dialog
			// dismissal and next screen.
			ShadowLooper.idleMainLooper();
		}
	}
}
