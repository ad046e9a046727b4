package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter that also listens to its grid's scrolling. The menu's icons are resource ids,
 * which SimpleAdapter binds itself, so there is nothing to fetch for the visible items.
 */
public class NetableSimpleAdapter<T extends Map<String, ?>> extends SimpleAdapter implements
		AbsListView.OnScrollListener {

	public NetableSimpleAdapter(Context context, List<T> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}

	/**
	 * Both scroll callbacks are left empty, because the grid's icons need no fetching, as the
	 * class comment says.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
