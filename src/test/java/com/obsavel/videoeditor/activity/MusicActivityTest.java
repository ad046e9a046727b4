/*
 * Robolectric tests of MusicActivity's song list, which is built from audio files copied into
 * external storage's Music folder and listed by title through the media store. A header tap
 * toggles its row's footer with an animation that finish runs to the end, and the footer's play
 * button drives one MediaPlayer read from the activity by reflection.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.topvideo.cutecut.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
	private MusicActivity music;
	private ListView list;
	private String song;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		// The files are written b_song first, so song holds b_song's path while the title-sorted
		// list shows a_song first. Both are copies of the raw test_audio.
		for (String name : new String[] { "b_song.m4a", "a_song.m4a" }) {
			File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
			file.getParentFile().mkdirs();
			try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getResources()
					.openRawResource(R.raw.test_audio)) {
				Files.copy(in, file.toPath());
			}
			if (song == null) {
				song = file.getPath();
			}
			// ShadowMediaPlayer needs media info registered for a data source before it can play
			// it. Here that is 2000 ms of duration and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		}
		music = Robolectric.buildActivity(MusicActivity.class).setup().get();
		list = (ListView) music.findViewById(R.id.choosevideo_listview);
	}

	private View row(int position, int id) {
		return list.getChildAt(position).findViewById(id);
	}

	/** Runs a footer's animation to its end. */
	private static void finish(View footer) {
		// A call at time 0 fixes the start time, and a call at 10000 ms runs past the end of any
		// shorter animation, which fires its end listener and sets the final visibility.
		if (footer.getAnimation() != null) {
			footer.getAnimation().getTransformation(0, new Transformation());
			footer.getAnimation().getTransformation(10000, new Transformation());
		}
	}

	@Test
	public void listShowsTitlesAndLengths() throws Exception {
		assertEquals(2, list.getChildCount());
		assertEquals("a_song", ((TextView) row(0, R.id.tx_music_item_name)).getText());
		assertEquals("00:02", ((TextView) row(0, R.id.tx_music_item_time)).getText());
		assertEquals("b_song", ((TextView) row(1, R.id.tx_music_item_name)).getText());
		// Only minutes and seconds are kept: 3725000 ms is 1 h 2 min 5 s, shown as "02:05".
		assertEquals("02:05", music.toTime(3725000));
		// The store has no duration for a file it can't read.
		Files.write(new File(Environment.getExternalStorageDirectory(), "Music/c_broken.m4a").toPath(), new byte[] { 1 });
		// The screen is rebuilt so that it queries again and lists c_broken, third by title. Its
		// single byte gives no duration, which is shown as "00:00".
		music = Robolectric.buildActivity(MusicActivity.class).setup().get();
		list = (ListView) music.findViewById(R.id.choosevideo_listview);
		assertEquals("00:00", ((TextView) row(2, R.id.tx_music_item_time)).getText());
	}

	@Test
	public void headerTapOpensItsFooterAndShutsTheOpenOne() {
		row(0, R.id.header).performClick();
		assertEquals(View.VISIBLE, row(0, R.id.footer).getVisibility());
		row(1, R.id.header).performClick();
		finish(row(0, R.id.footer));
		// Opening row 1 closes row 0, so only one footer stays open. A second tap on the same
		// header closes it.
		assertEquals(View.GONE, row(0, R.id.footer).getVisibility());
		assertEquals(View.VISIBLE, row(1, R.id.footer).getVisibility());
		row(1, R.id.header).performClick();
		finish(row(1, R.id.footer));
		assertEquals(View.GONE, row(1, R.id.footer).getVisibility());
	}

	@Test
	public void playButtonStartsAndPausesTheOpenedFile() {
		row(1, R.id.header).performClick();
		View play = row(1, R.id.bt_music_item_play);
		play.performClick();
		// The same player object is asserted after switching rows, so one player is reused for
		// every row.
		MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(music, "mediaPlayer");
		// Row 1 is b_song, the list being ordered by title.
		assertEquals(DataSource.toDataSource(song), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.ve_music_pause, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.ve_music_play, shadowOf(play.getBackground()).getCreatedFromResId());
		// Opening another row while one plays, then pressing its button, plays the new one.
		play.performClick();
		row(0, R.id.header).performClick();
		row(0, R.id.bt_music_item_play).performClick();
		assertTrue(player.isPlaying());
	}

	@Test
	public void backCloses() {
		music.findViewById(R.id.bt_music_back).performClick();
		assertTrue(music.isFinishing());
	}
}
