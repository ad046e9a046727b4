/*
 * Static helpers for the activities: ad unit ids, a WebView database probe, and MP4 export.
 * readyForVideoExport shows a progress dialog and builds the output movie on a new thread, either
 * by clipping the first path (clip, which asks syncTimeBefore where a cut may start) or by joining
 * all paths (append). It then writes the movie with DefaultMp4Builder and posts the outcome back
 * to the main thread.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obsavel.videoeditor.tool.EdLog;
import com.topvideo.cutecut.R;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tools {
	public static final int PHOTOSTORY_TYPE = 1;
	public static final int KLIPS_TYPE = 2;
	public static final int ALLINONE_TYPE = 3;
	// This app's five-item menu: edit, trim, merge, audio trim, export.
	public static final int APP_SWTICH = ALLINONE_TYPE;

	public static final String NEW_BANNER_HIGH_ID = "ca-app-pub-0000000000000000/0000000001";
	public static final String BANNER_ADMOB_ID = "ca-app-pub-0000000000000000/0000000002";
	public static final String ADVIEW_KEY = "ADVIEW_KEY_PLACEHOLDER";

	public static int firstUse = 1;

	/**
	 * True when the WebView database cannot be opened, the state in which ad views crash.
	 */
	public static boolean webViewIsProbablyCorrupt(Context context) {
		try {
			context.openOrCreateDatabase("webview.db", Context.MODE_PRIVATE, null).close();
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Type 2 joins the paths, in order, into one MP4 at outPath; type 1 cuts paths.get(0) to
	 * startTime..endTime (ms). Runs off the UI thread behind a progress dialog; ExportActivity
	 * opens when it is done, a toast tells of a failure.
	 */
	public static void readyForVideoExport(final Activity act, final int type,
			final ArrayList<String> paths, final String outPath, String unused,
			final int startTime, final int endTime) {
		final ProgressDialog dialog = MergeActivity.LoadProgressDialog(act,
				act.getString(R.string.please_wait));
		dialog.show();
		// Bound to the main looper so the dialog is dismissed and the next screen started on the
		// UI thread, not on the worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				boolean ok;
				try {
					// Any type other than 1 takes the append path.
					Movie movie = type == 1 ? clip(MovieCreator.build(paths.get(0)), startTime,
							endTime) : append(paths);
					Container out = new DefaultMp4Builder().build(movie);
					FileOutputStream fos = new FileOutputStream(outPath);
					out.writeContainer(fos.getChannel());
					fos.close();
					ok = true;
				} catch (Exception e) {
					EdLog.e("Tools", "export failed", e);
					ok = false;
				}
				// ok is assigned in both the try and the catch, so it is copied into a final for
				// the inner Runnable.
				final boolean done = ok;
				handler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
						if (done) {
							Intent intent = new Intent(act, ExportActivity.class);
							intent.putExtra("type", "video");
							act.startActivity(intent);
						} else {
							Toast.makeText(act, R.string.export_failed, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Groups every track of every file by handler type, in the order types first appear, and joins
	 * each group in file order into one AppendTrack. Two clips that each have one video and one
	 * audio track give two groups of two tracks.
	 */
	private static Movie append(List<String> paths) throws Exception {
		Map<String, List<Track>> byHandler = new LinkedHashMap<String, List<Track>>();
		for (String path : paths) {
			for (Track track : MovieCreator.build(path).getTracks()) {
				if (!byHandler.containsKey(track.getHandler())) {
					byHandler.put(track.getHandler(), new ArrayList<Track>());
				}
				byHandler.get(track.getHandler()).add(track);
			}
		}
		Movie movie = new Movie();
		for (List<Track> tracks : byHandler.values()) {
			movie.addTrack(new AppendTrack(tracks.toArray(new Track[tracks.size()])));
		}
		return movie;
	}

	/**
	 * Maps a millisecond range to sample indices for each track. Example: timescale 1000, 40-tick
	 * samples, 1000 to 2000 ms, sync samples numbered 1 and 26: start stays 1.0 s, from becomes 25
	 * (the first sample starting at or after tick 1000) and to becomes 50.
	 */
	private static Movie clip(Movie source, int startTime, int endTime) {
		double start = startTime / 1000.0;
		// A video track can only start on a sync sample, so the cut starts at the one before.
		for (Track track : source.getTracks()) {
			// A track with a null or empty sync table leaves the start alone; each track that has
			// one can move it further back.
			if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
				start = syncTimeBefore(track, start);
			}
		}
		Movie movie = new Movie();
		for (Track track : source.getTracks()) {
			long timescale = track.getTrackMetaData().getTimescale();
			long startTicks = Math.round(start * timescale);
			long endTicks = Math.round(endTime / 1000.0 * timescale);
			long[] durations = track.getSampleDurations();
			// to keeps durations.length when no sample starts at or after the end, so the clip
			// runs to the track's end.
			int from = -1, to = durations.length;
			long time = 0;
			for (int i = 0; i < durations.length; i++) {
				if (from < 0 && time >= startTicks) {
					from = i;
				}
				if (time >= endTicks) {
					to = i;
					break;
				}
				time += durations[i];
			}
			movie.addTrack(new ClippedTrack(track, Math.max(from, 0), to));
		}
		return movie;
	}

	/**
	 * Gives the time in seconds of the last sync sample starting at or before start, or 0 when
	 * none does. syncSamples must be ascending, since the index moves only on a match. Example:
	 * 40-tick samples at timescale 1000, sync numbers 1 and 26, start 1.5 s: best becomes 0, then
	 * 1000, and the walk stops past tick 1500, giving 1.0.
	 */
	private static double syncTimeBefore(Track track, double start) {
		long timescale = track.getTrackMetaData().getTimescale();
		long startTicks = Math.round(start * timescale);
		long[] durations = track.getSampleDurations();
		long[] syncSamples = track.getSyncSamples();
		long time = 0, best = 0;
		for (int i = 0, sync = 0; i < durations.length && time <= startTicks; i++) {
			// Sync sample numbers count from 1.
			if (sync < syncSamples.length && syncSamples[sync] == i + 1) {
				best = time;
				sync++;
			}
			time += durations[i];
		}
		return (double) best / timescale;
	}
}
