package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The main menu's chooser: "mergevideo" and "trimaudio" go on to their screens, "input" and
 * "trim" list the device's videos and open the editor or the trim screen with the one tapped.
 */
public class EditorChooseActivity extends ChooseVideoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The video list is still built first. For mergevideo and trimaudio it is never used,
		// since this screen forwards and finishes.
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		if ("mergevideo".equals(type) || "trimaudio".equals(type)) {
			startActivity(new Intent(this, "mergevideo".equals(type) ? MergeActivity.class
					: MusicActivity.class));
			finish();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String path = items.get(position).get("path");
		boolean trim = "trim".equals(getIntent().getStringExtra("type"));
		Intent intent = new Intent(this, trim ? TrimActivity.class : EditorActivity.class);
		ArrayList<String> playlist = new ArrayList<String>();
		playlist.add(path);
		// The editor and trim screens always get a one-item playlist here, so selected is always
		// 0.
		intent.putExtra("selected", 0);
		intent.putExtra("playlist", playlist);
		if (trim) {
			intent.putExtra("name", items.get(position).get("name"));
			intent.putExtra("path", path);
		}
		startActivity(intent);
	}
}
