/*
 * Plays one video full screen: the path at index "selected" (0 when absent) of the "playlist"
 * string list extra, in a VideoView that is the whole content view.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays playlist[selected].
 */
public class EditorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setVideoPath(getIntent().getStringArrayListExtra("playlist").get(
				getIntent().getIntExtra("selected", 0)));
		videoView.start();
	}
}
