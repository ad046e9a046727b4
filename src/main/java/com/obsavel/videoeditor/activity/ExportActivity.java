/*
 * Reuses the chooser's list screen for the app's exported clips. loadItems reads the export folder
 * instead of the media store, and a tap hands the file to another app instead of returning a
 * result.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the exported videos, newest first; a tap asks the system to view one.
 */
public class ExportActivity extends ChooseVideoActivity {

	@Override
	protected List<Map<String, String>> loadItems() {
		File[] files = new File(VideoEditorApplication.getVideoPath()).listFiles();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// listFiles gives null when the folder is missing or can't be read, which leaves the list
		// empty.
		if (files == null) {
			return list;
		}
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				// b before a: a file modified at 2000 ms sorts above one modified at 1000 ms.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		for (File file : files) {
			// Sorting happens before filtering, so the kept files stay newest first; the suffix
			// check is case-sensitive.
			if (file.getName().endsWith(".mp4")) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("name", file.getName());
				item.put("path", file.getPath());
				list.add(item);
			}
		}
		return list;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(items.get(position).get("path"))),
				"video/mp4");
		startActivity(intent);
	}
}
