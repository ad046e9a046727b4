/*
 * Lets the user pick one video from the system media store and hands it back to the caller.
 * onCreate fills items through loadItems and binds each map's name and path to the two text lines
 * of a stock list row. A tap reads the same items list at the tapped position, so a subclass that
 * overrides loadItems or onListItemClick must keep items and the adapter in the same order.
 */
package com.obsavel.videoeditor.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's videos, title and path; a tap hands the chosen one back to the caller with
 * the "postion" that it was started with.
 */
public class ChooseVideoActivity extends ListActivity {
	/**
	 * Shared with subclasses: row i of the list is items.get(i).
	 */
	protected List<Map<String, String>> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		items = loadItems();
		setListAdapter(new SimpleAdapter(this, items, android.R.layout.simple_list_item_2,
				new String[] { "name", "path" }, new int[] { android.R.id.text1,
						android.R.id.text2 }));
	}

	/**
	 * Rows come sorted by title; a null cursor gives an empty list.
	 */
	protected List<Map<String, String>> loadItems() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { "title", "_data" }, null, null, "title");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("name", cursor.getString(0));
				item.put("path", cursor.getString(1));
				list.add(item);
			}
			cursor.close();
		}
		return list;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent data = new Intent();
		data.putExtra("path", items.get(position).get("path"));
		data.putExtra("name", items.get(position).get("name"));
		// The caller's "postion" extra is echoed back so it can tell which slot the pick is for.
		data.putExtra("postion", getIntent().getStringExtra("postion"));
		setResult(RESULT_OK, data);
		finish();
	}
}
