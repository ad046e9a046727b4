/*
 * Robolectric tests drive MergeActivity's slot list and merge button and TrimActivity's range bar
 * through real clicks and touch events, then read the written MP4 files back with mp4parser to
 * check their length and sample order. Slots are filled by answering each chooser launch with a
 * result intent. Exports may finish after the click returns, so tests wait with Device.waitFor
 * before asserting. Banner tests check that the ad holder's child follows pause and resume, and
 * that it stays empty when the WebView database can't be opened.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.RangeSeekBar;
import com.topvideo.cutecut.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MergeTrimTest {
	private String clip1;
	private String clip2;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		clip1 = Device.clip("clip1.mp4");
		clip2 = Device.clip("clip2.mp4");
	}

	/**
	 * The children are the slots, and their count changes as clips are picked and deleted, so
	 * every lookup goes through here instead of a cached view.
	 */
	private static ViewGroup slots(Activity merge) {
		return (ViewGroup) merge.findViewById(R.id.ln_merge_sliding);
	}

	/** Taps a slot and answers the chooser that it starts with the clip. */
	private static void pick(MergeActivity merge, int slot, String clip) {
		slots(merge).getChildAt(slot).performClick();
		ShadowActivity.IntentForResult request = shadowOf(merge).getNextStartedActivityForResult();
		// startActivityForResult also queues the intent among plain started activities. Taking it
		// here keeps later getNextStartedActivity checks, such as the assertNull after the
		// one-clip merge, from seeing the chooser launch.
		shadowOf(merge).getNextStartedActivity();
		// The reply carries the path, the file name, and the request's own "postion" extra
		// unchanged, as ChooseVideoActivity answers in ScreensTest, so the clip lands at the slot
		// that was tapped.
		Intent data = new Intent().putExtra("path", clip).putExtra("name", new File(clip).getName())
				.putExtra("postion", request.intent.getStringExtra("postion"));
		shadowOf(merge).receiveResult(request.intent, Activity.RESULT_OK, data);
	}

	/**
	 * Each slot's size label is read in order. A child with no textView3 is an empty slot and is
	 * written as "slot", so one clip reads as {"slot", "160 x 120", "slot"}.
	 */
	private static String[] sizes(Activity merge) {
		ViewGroup slots = slots(merge);
		String[] sizes = new String[slots.getChildCount()];
		for (int i = 0; i < sizes.length; i++) {
			TextView size = (TextView) slots.getChildAt(i).findViewById(R.id.textView3);
			sizes[i] = size == null ? "slot" : size.getText().toString();
		}
		return sizes;
	}

	/**
	 * The result is duration over timescale for the first "vide" track, so 90000 at timescale
	 * 30000 gives 3.0. A file with no video track gives 0.
	 */
	private static double videoSeconds(String path) throws Exception {
		for (Track track : MovieCreator.build(path).getTracks()) {
			if (track.getHandler().equals("vide")) {
				return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
			}
		}
		return 0;
	}

	@Test
	public void slotsAddMoveAndDeleteClips() throws Exception {
		String other = new File(new File(clip1).getParent(), "other.mp4").getPath();
		java.nio.file.Files.copy(new File(clip1).toPath(), new File(other).toPath());
		MergeActivity merge = Robolectric.buildActivity(MergeActivity.class).setup().get();
		assertEquals(1, slots(merge).getChildCount());
		pick(merge, 0, clip1);
		pick(merge, 2, clip2);
		pick(merge, 0, other);
		// There are five children: an empty slot at each end around three clips, with the pick at
		// slot 0 having put other ahead of clip1.
		assertEquals(Arrays.asList("slot", "160 x 120", "160 x 120", "160 x 120", "slot"), Arrays.asList(sizes(merge)));
		// other, clip1, clip2: the first has no left arrow, the last no right arrow.
		assertEquals(View.INVISIBLE, slots(merge).getChildAt(1).findViewById(R.id.merge_item_left).getVisibility());
		assertEquals(View.INVISIBLE, slots(merge).getChildAt(3).findViewById(R.id.merge_item_right).getVisibility());
		slots(merge).getChildAt(1).findViewById(R.id.merge_item_right).performClick();
		slots(merge).getChildAt(3).findViewById(R.id.merge_item_left).performClick();
		// Each delete removes one child, so 5 - 2 = 3 children remain and only one clip is left to
		// merge.
		slots(merge).getChildAt(2).findViewById(R.id.merge_item_delete).performClick();
		slots(merge).getChildAt(1).findViewById(R.id.merge_item_delete).performClick();
		assertEquals(3, slots(merge).getChildCount());
		// clip1, clip2, other -> clip1, other, clip2 -> other is left, merged alone.
		merge.findViewById(R.id.btn_merge).performClick();
		assertEquals(merge.getString(R.string.merge_info2), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(merge).getNextStartedActivity());
		slots(merge).getChildAt(1).findViewById(R.id.merge_item_delete).performClick();
		assertEquals(1, slots(merge).getChildCount());
	}

	@Test
	public void mergeWritesClipsInListOrderAndOpensExportList() throws Exception {
		MergeActivity merge = Robolectric.buildActivity(MergeActivity.class).setup().get();
		pick(merge, 0, clip1);
		pick(merge, 2, clip2);
		merge.findViewById(R.id.btn_merge).performClick();
		// The next screen can start after performClick returns. peek waits without taking the
		// launch, so the next line still finds it.
		Device.waitFor(() -> shadowOf(merge).peekNextStartedActivity() != null);
		Intent next = shadowOf(merge).getNextStartedActivity();
		assertEquals(ExportActivity.class.getName(), next.getComponent().getClassName());
		ExportActivity export = Robolectric.buildActivity(ExportActivity.class, next).setup().get();
		String out = (String) ((java.util.Map<?, ?>) export.getListAdapter().getItem(0)).get("path");
		assertTrue(out.endsWith("_merge.mp4"));
		assertEquals(3.0, videoSeconds(out), 0.1);
		Movie merged = MovieCreator.build(out);
		// The merged track of clip1's first-track handler must begin with a sample the size of
		// clip1's first one, which shows that the clip picked first is written first.
		Track first = MovieCreator.build(clip1).getTracks().get(0);
		for (Track track : merged.getTracks()) {
			if (track.getHandler().equals(first.getHandler())) {
				assertEquals(first.getSamples().get(0).getSize(), track.getSamples().get(0).getSize());
			}
		}
	}

	@Test
	public void trimCutsTheRangePickedOnTheBar() throws Exception {
		ArrayList<String> playlist = new ArrayList<String>(Arrays.asList(clip2));
		TrimActivity trim = Robolectric.buildActivity(TrimActivity.class,
				new Intent().putExtra("playlist", playlist).putExtra("selected", 0)).setup().get();
		RangeSeekBar<?> bar = (RangeSeekBar<?>) trim.findViewById(R.id.trim_rangeseekbar);
		// Each thumb sits half the bar's height in from its end, so the span is the width less the
		// height. A 400 x 40 bar gives radius 20 and span 360, the left thumb moves 20 to 110 and
		// the right 380 to 290, and the middle half is selected.
		float radius = bar.getHeight() / 2f;
		float span = bar.getWidth() - 2 * radius;
		drag(bar, radius, radius + span / 4);
		drag(bar, radius + span, radius + span * 3 / 4);
		trim.findViewById(R.id.bt_trim).performClick();
		Device.waitFor(() -> shadowOf(trim).peekNextStartedActivity() != null);
		File[] outs = new File(VideoEditorApplication.getVideoPath()).listFiles();
		assertEquals(1, outs.length);
		assertTrue(outs[0].getName().endsWith("_trim.mp4"));
		assertEquals(1.0, videoSeconds(outs[0].getPath()), 0.1);
	}

	private static void drag(View bar, float from, float to) {
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 5, 0));
	}

	@Test
	public void unreadableInputGivesToast() throws Exception {
		MergeActivity merge = Robolectric.buildActivity(MergeActivity.class).setup().get();
		// The first input path doesn't exist, so the export is expected to fail with export_failed
		// and start nothing, even though clip1 is readable.
		Tools.readyForVideoExport(merge, 2, new ArrayList<String>(Arrays.asList("/nowhere/a.mp4", clip1)),
				VideoEditorApplication.getVideoPath() + "/x.mp4", "", 0, 0);
		Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(merge.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(merge).getNextStartedActivity());
	}

	@Test
	public void backClosesAndBannerFollowsPauseAndResume() {
		ActivityController<MergeActivity> controller = Robolectric.buildActivity(MergeActivity.class).setup();
		MergeActivity merge = controller.get();
		// The holder has one banner after setup. Pause removes it and resume adds one again, so
		// the count goes 1, 0, 1.
		ViewGroup ads = (ViewGroup) merge.findViewById(R.id.ad_holder);
		assertEquals(1, ads.getChildCount());
		controller.pause();
		assertEquals(0, ads.getChildCount());
		controller.resume();
		assertEquals(1, ads.getChildCount());
		merge.findViewById(R.id.bt_back).performClick();
		assertTrue(merge.isFinishing());
	}

	@Test
	public void noBannerWhenTheWebViewIsCorrupt() {
		// A folder where the WebView's database belongs can't be opened as one.
		org.robolectric.RuntimeEnvironment.getApplication().getDatabasePath("webview.db").mkdirs();
		MergeActivity merge = Robolectric.buildActivity(MergeActivity.class).setup().get();
		assertEquals(0, ((ViewGroup) merge.findViewById(R.id.ad_holder)).getChildCount());
	}
}
