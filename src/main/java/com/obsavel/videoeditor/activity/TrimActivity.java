/*
 * Trims one video. The duration read from the file sets the range bar's span, and the bar's
 * listener keeps startTime and endTime in milliseconds. The button passes both, with a new output
 * path, to Tools.readyForVideoExport as a type 1 export.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.RangeSeekBar;
import com.topvideo.cutecut.R;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Picks the start and end of playlist[selected] on a range bar and cuts the clip to the video
 * folder.
 */
public class TrimActivity extends Activity {
	private String path;
	private int startTime = 0;
	/**
	 * Set to the full duration in onCreate, so trimming without touching the bar exports from 0 to
	 * the end.
	 */
	private int endTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trim_activity);
		path = getIntent().getStringArrayListExtra("playlist").get(
				getIntent().getIntExtra("selected", 0));
		endTime = getDuration(path);
		RangeSeekBar<Integer> rangeSeekBar = (RangeSeekBar<Integer>) findViewById(R.id.trim_rangeseekbar);
		rangeSeekBar.setRangeValues(0, endTime);
		rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void rangeSeekBarValuesChanged(RangeSeekBar<Integer> bar, Integer minValue,
					Integer maxValue, int selectedThumb) {
				startTime = minValue;
				endTime = maxValue;
			}
		});
		findViewById(R.id.bt_trim).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Creates the video folder first so the export can open its output file there.
				new File(VideoEditorApplication.getVideoPath()).mkdirs();
				ArrayList<String> paths = new ArrayList<String>();
				paths.add(path);
				// Names carry only the month, day, hour and minute, so two trims within one minute
				// get the same name.
				String outPath = VideoEditorApplication.getVideoPath() + "/"
						+ new SimpleDateFormat("MMddHHmm").format(new Date()) + "_trim.mp4";
				Tools.readyForVideoExport(TrimActivity.this, 1, paths, outPath, "", startTime,
						endTime);
			}
		});
	}

	/**
	 * Milliseconds from the movie header: a duration of 90000 at timescale 90000 gives 1000. Any
	 * failure while reading gives 0.
	 */
	private static int getDuration(String path) {
		try (IsoFile isoFile = new IsoFile(path)) {
			MovieHeaderBox header = isoFile.getMovieBox().getMovieHeaderBox();
			return (int) (header.getDuration() * 1000 / header.getTimescale());
		} catch (Exception e) {
			return 0;
		}
	}
}
