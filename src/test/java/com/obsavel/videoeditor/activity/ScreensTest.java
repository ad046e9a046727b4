/*
 * Robolectric tests of the screens around editing. They cover EditorChooseActivity, whose "type"
 * extra decides which screen a tap or setup opens; ExportActivity's list of written videos; and
 * ChooseVideoActivity answering MergeActivity's slot request. Each test builds a screen from an
 * intent, taps a row with performItemClick, and checks the intent started or returned. It often
 * builds that next screen as well, to show it accepts the intent.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.VideoView;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.topvideo.cutecut.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private String clip1;
	private String clip2;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		clip1 = Device.clip("clip1.mp4");
		clip2 = Device.clip("clip2.mp4");
	}

	/**
	 * Types used here: "input" opens the editor and "trim" the trim screen, while "mergevideo" and
	 * "trimaudio" start their screens straight from setup.
	 */
	private static Intent chooser(String type) {
		return new Intent(RuntimeEnvironment.getApplication(), EditorChooseActivity.class).putExtra("type", type);
	}

	/**
	 * performItemClick needs no row view, so the position is passed as the id too. The result is
	 * the next started intent, or null if the tap started nothing.
	 */
	private static Intent tapClip(Activity chooser, int position) {
		ListView list = ((android.app.ListActivity) chooser).getListView();
		list.performItemClick(null, position, position);
		return shadowOf(chooser).getNextStartedActivity();
	}

	@Test
	public void editPlaysTheTappedClip() {
		EditorChooseActivity chooser = Robolectric.buildActivity(EditorChooseActivity.class, chooser("input")).setup().get();
		// Both clips from setUp are listed, clip1 at position 0 and clip2 at 1, as the later taps
		// show.
		assertEquals(2, chooser.getListAdapter().getCount());
		Intent editor = tapClip(chooser, 1);
		assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
		EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, editor).setup().get();
		// The editor places its VideoView as the first child of the content view.
		VideoView video = (VideoView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(clip2, shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
	}

	@Test
	public void trimOpensTrimScreenWithTheTappedClip() {
		EditorChooseActivity chooser = Robolectric.buildActivity(EditorChooseActivity.class, chooser("trim")).setup().get();
		Intent trim = tapClip(chooser, 0);
		assertEquals(TrimActivity.class.getName(), trim.getComponent().getClassName());
		// The clip is passed both as a playlist with a selected index and as separate path and
		// name extras, the name without ".mp4".
		assertEquals(clip1, trim.getStringArrayListExtra("playlist").get(trim.getIntExtra("selected", -1)));
		assertEquals(clip1, trim.getStringExtra("path"));
		assertEquals("clip1", trim.getStringExtra("name"));
		// Building TrimActivity from this intent fails the test if its setup throws on these
		// extras.
		Robolectric.buildActivity(TrimActivity.class, trim).setup();
	}

	@Test
	public void mergeAndAudioTrimOpenTheirScreens() {
		String[] types = { "mergevideo", "trimaudio" };
		Class<?>[] screens = { MergeActivity.class, MusicActivity.class };
		for (int i = 0; i < 2; i++) {
			Activity chooser = Robolectric.buildActivity(EditorChooseActivity.class, chooser(types[i])).setup().get();
			// These types start their screen during setup, with no tap, so the launch is already
			// queued.
			Intent next = shadowOf(chooser).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
		}
	}

	@Test
	public void exportListsVideosNewestFirstAndViewsTheTappedOne() throws Exception {
		File dir = new File(VideoEditorApplication.getVideoPath());
		dir.mkdirs();
		File older = new File(dir, "older.mp4");
		File newer = new File(dir, "newer.mp4");
		Files.copy(new File(clip1).toPath(), older.toPath());
		Files.copy(new File(clip2).toPath(), newer.toPath());
		// Times are milliseconds since the epoch, set apart so that the newest-first order can't
		// come from name or copy order.
		older.setLastModified(1000000000000L);
		newer.setLastModified(1100000000000L);
		ExportActivity export = Robolectric.buildActivity(ExportActivity.class,
				new Intent().putExtra("type", "video")).setup().get();
		assertEquals("newer.mp4", ((java.util.Map<?, ?>) export.getListAdapter().getItem(0)).get("name"));
		assertEquals("older.mp4", ((java.util.Map<?, ?>) export.getListAdapter().getItem(1)).get("name"));
		// After the newest-first sort, row 1 is older.mp4, and its tap opens a view intent with
		// the file's URI and video/mp4 type.
		Intent view = tapClip(export, 1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(older), view.getData());
		assertEquals("video/mp4", view.getType());
	}

	@Test
	public void mergeSlotChooserHandsTheTappedClipBack() {
		MergeActivity merge = Robolectric.buildActivity(MergeActivity.class).setup().get();
		((android.view.ViewGroup) merge.findViewById(R.id.ln_merge_sliding)).getChildAt(0).performClick();
		// A tap on a fresh screen's lone slot requests ChooseVideoActivity for a result, and
		// "start" is the "postion" reported back for that slot.
		ShadowActivity.IntentForResult request = shadowOf(merge).getNextStartedActivityForResult();
		assertEquals(ChooseVideoActivity.class.getName(), request.intent.getComponent().getClassName());
		ChooseVideoActivity chooser = Robolectric.buildActivity(ChooseVideoActivity.class, request.intent).setup().get();
		assertEquals(2, chooser.getListAdapter().getCount());
		chooser.getListView().performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		Intent result = shadowOf(chooser).getResultIntent();
		assertEquals(clip1, result.getStringExtra("path"));
		assertEquals("clip1", result.getStringExtra("name"));
		assertEquals("start", result.getStringExtra("postion"));
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void choosersShowAnEmptyListWithNoVideos() {
		// With no clips left, both choosers build and show an empty list. ChooseVideoActivity
		// needs no intent extras to build.
		new File(clip1).delete();
		new File(clip2).delete();
		assertEquals(0, Robolectric.buildActivity(EditorChooseActivity.class, chooser("input")).setup().get()
				.getListAdapter().getCount());
		assertEquals(0, Robolectric.buildActivity(ChooseVideoActivity.class).setup().get().getListAdapter().getCount());
	}
}
