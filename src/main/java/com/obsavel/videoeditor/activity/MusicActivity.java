/*
 * Lists the device's audio files in a ListView and previews them with one shared MediaPlayer.
 * onCreate reads the screen metrics, creates the player, wires the back button and list, then
 * builds the track list from the media store and attaches the adapter. Tapping a row header
 * collapses any other expanded row, expands this one and starts playing its file. The row's play
 * button then toggles pause and resume on the same player. mOpenItem holds the adapter positions
 * currently expanded, and getView reads it when binding so that recycled rows show the right
 * state.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.topvideo.cutecut.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.tool.RangeSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MusicActivity extends Activity {

	private ListView listView;
	private Button bt_back;
	private Context context;
	/**
	 * One map per track, keyed "name", "time" (duration in milliseconds as text), "path" and
	 * "type"; filled once by getMusicFile and handed by reference to the adapter.
	 */
	private List<HashMap<String, String>> mlist = new ArrayList<HashMap<String, String>>();
	CustomListAdapter mAdapter;
	private MediaPlayer mediaPlayer;
	private int mLcdWidth = 0;// 屏幕宽度
	private String path;
	private float mDensity = 0;// dip与像素换算比率
	/**
	 * Positions of expanded rows; itemStatusReset keeps it to at most one entry.
	 */
	private List<Integer> mOpenItem = new ArrayList<Integer>();
	/**
	 * Whether the shared player was last started or paused from this screen; the row play button
	 * branches on it.
	 */
	private boolean isplay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_activity);
		// Must run before the adapter binds rows, since getView sizes the footer from mLcdWidth
		// and mDensity.
		getSystemInfo();
		context = this;

		// The player must exist before any row click calls play or the play button calls start.
		initMediaPlayer();
		init();
		// Needs init to have run first, because it sets the adapter on listView.
		netRequest();

	}

	public void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();

	}

	/**
	 * Resets the shared player so a new file can replace the current one, and clears isplay until
	 * playback starts. Any failure in setting the source or preparing is printed and swallowed,
	 * which leaves the player idle.
	 */
	private void play(String path) {

		try {
			mediaPlayer.reset();
			isplay = false;
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
					isplay = true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		mediaPlayer.pause();
		isplay = false;
	}

	public void stop() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the native player; nothing here may touch mediaPlayer after this.
		mediaPlayer.release();
	}

	private void getSystemInfo() {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();

		mLcdWidth = dm.widthPixels;
		mDensity = dm.density;
	}

	public void init() {

		bt_back = (Button) this.findViewById(R.id.bt_music_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) this.findViewById(R.id.choosevideo_listview);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int postion, long id) {
			}
		});

	}

	/**
	 * Makes pos the only expanded row, or collapses it if it was already expanded. Other expanded
	 * rows that are on screen get the animation and have their add button hidden; off-screen ones
	 * are only dropped from the list and show closed when rebound. Example: with mOpenItem = [3],
	 * tapping 5 animates row 3 and leaves [5]; tapping 5 again leaves [].
	 */
	private void itemStatusReset(int pos) {
		boolean bRecord = true;
		for (int i = 0; i < mOpenItem.size(); i++) {
			int ipos = mOpenItem.get(i);
			if (ipos == pos) {
				bRecord = false;
			} else {
				// ipos is an adapter position; map it to the visible child index
				View childItem = listView.getChildAt(ipos - listView.getFirstVisiblePosition());
				if (childItem != null) {
					View footer = childItem.findViewById(R.id.footer);
					footer.startAnimation(new ViewExpandAnimation(footer));

					Button btAdd = (Button) childItem
							.findViewById(R.id.bt_music_item_add);
					btAdd.setVisibility(View.GONE);
				}
			}
		}
		mOpenItem.clear();
		if (bRecord) {
			mOpenItem.add(pos);
		}

	}

	/**
	 * True when pos is among the expanded positions.
	 */
	private boolean getItemStatus(int pos) {
		boolean bRecord = false;
		for (int i = 0; i < mOpenItem.size(); i++) {
			int ipos = mOpenItem.get(i);
			if (ipos == pos)
				bRecord = true;

		}
		return bRecord;
	}

	public void netRequest() {

		getMusicFile(mlist);
		mAdapter = new CustomListAdapter(MusicActivity.this, mlist);
		listView.setAdapter(mAdapter);

	}
	
	private void getMusicFile(List<HashMap<String, String>> list) {
		// Rows come back ordered by title; the cursor is not null-checked here. A null duration
		// is read as 0.
		Cursor mAudioCursor = this.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				null, null, "title");
		// The loop advances with moveToNext once per counted row, and each row becomes one map
		// with "type" set to "false".
		for (int i = 0; i < mAudioCursor.getCount(); i++) {
			mAudioCursor.moveToNext();
			int indexName = mAudioCursor
					.getColumnIndex("title");
			int indexTime = mAudioCursor
					.getColumnIndex("duration");
			int indexPath = mAudioCursor
					.getColumnIndex("_data");
			String name = mAudioCursor.getString(indexName);
			String time = String.valueOf(mAudioCursor.getInt(indexTime));
			String path = mAudioCursor.getString(indexPath);
			HashMap<String, String> nowMap = new HashMap<String, String>();
			nowMap.put("name",name);
			nowMap.put("time", time);
			nowMap.put("path", path);
			nowMap.put("type", "false");
			list.add(nowMap);
		}
		mAudioCursor.close();
	}

	public class CustomListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<HashMap<String, String>> list;

		public CustomListAdapter(Context context,
				List<HashMap<String, String>> list) {
			mInflater = LayoutInflater.from(context);

			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (getCount() == 0) {
				return null;
			}
			ViewHolder holder;
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.music_listview_item,
						null);
				holder = new ViewHolder();
				holder.ln_header = (LinearLayout) convertView
						.findViewById(R.id.header);
				holder.txName = (TextView) convertView
						.findViewById(R.id.tx_music_item_name);
				holder.txTime = (TextView) convertView
						.findViewById(R.id.tx_music_item_time);
				holder.tx_music_start = (TextView)convertView.findViewById(R.id.tx_music_1);
				holder.tx_music_end = (TextView)convertView.findViewById(R.id.tx_music_2);
				holder.rangeseekBar = (RangeSeekBar<Number>)convertView.findViewById(R.id.music_rangeseekbar);
				holder.rangeseekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
					@Override
					public void rangeSeekBarValuesChanged(RangeSeekBar<Number> rangeSeekBar, Number minValue, Number maxValue,int selectedThumb) {
						// handle changed range values
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> hashMap = list.get(position);
			final LinearLayout footer = (LinearLayout) convertView
					.findViewById(R.id.footer);
			// Measures the footer at the screen width less 10 dp so that its height is known while
			// it is hidden; 1080 px at density 2.0 gives 1060 px. The height spec of 0 means
			// UNSPECIFIED.
			int w = View.MeasureSpec.makeMeasureSpec(
					(int) (mLcdWidth - 10 * mDensity),
					View.MeasureSpec.EXACTLY);
			footer.measure(w, 0);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footer
					.getLayoutParams();
			// A negative bottom margin equal to its own height pulls the footer fully out of view,
			// which is the collapsed look.
			lp.bottomMargin = -footer.getMeasuredHeight();
			final Button btAdd = (Button) convertView
					.findViewById(R.id.bt_music_item_add);
			final Button btPlay = (Button) convertView
					.findViewById(R.id.bt_music_item_play);

			// Listeners are set on every bind, not only on inflation, because they capture this
			// call's position and footer and the view may be recycled for another row.
			holder.ln_header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemStatusReset(position);
					footer.startAnimation(new ViewExpandAnimation(footer));
					play(list.get(position).get("path"));
				}
			});

			btPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resuming calls start on the already-prepared player instead of play, so the
					// track keeps its place.
					if (isplay) {

						pause();
						btPlay.setBackgroundResource(R.drawable.ve_music_play);
					} else {
						mediaPlayer.start();
						isplay = true;
						btPlay.setBackgroundResource(R.drawable.ve_music_pause);

					}

				}
			});
			holder.txName.setText(hashMap.get("name"));
			holder.txTime.setText(toTime(Integer.valueOf(hashMap.get("time"))));

			// Recycled views carry the previous row's state, so both branches set margin,
			// visibility and icon explicitly.
			if (getItemStatus(position) == false) {
				lp.bottomMargin = -footer.getMeasuredHeight();
				footer.setVisibility(View.GONE);
				btAdd.setVisibility(View.GONE);
				btPlay.setBackgroundResource(R.drawable.ve_music_play);
			} else {
				lp.bottomMargin = 0;
				footer.setVisibility(View.VISIBLE);
				btAdd.setVisibility(View.VISIBLE);
				btPlay.setBackgroundResource(R.drawable.ve_music_pause);
			}
			return convertView;
		}
	}

	/**
	 * Holds the per-row views found once at inflation; footer and the two buttons are looked up
	 * again on each bind.
	 */
	public class ViewHolder {
		private LinearLayout ln_header;
		private TextView txName;
		private TextView txTime;
		private TextView tx_music_start;
		private TextView tx_music_end;
		private RangeSeekBar<Number> rangeseekBar;
	}

	/**
	 * Converts milliseconds to "mm:ss" and drops whole hours. Example: 3,725,000 ms is 3725 s,
	 * which gives 62 min and 5 s, and 62 % 60 leaves "02:05".
	 */
	public String toTime(int time) {

		time /= 1000;
		int minute = time / 60;
		int second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}
}
