/*
 * Robolectric tests of MainActivity. They cover the menu grid and what each item starts, the
 * banner, the sample audio and cache database set up on launch, back-press exit, the wait dialog
 * and interstitial, the update dialog, device id fallback, recorded-video results and the handler.
 * Several tests share static state (the banner and interstitial singletons,
 * MainActivity.progressDialog and mHandler), so some reset or wait out what earlier tests left
 * behind.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.BannerDoubleClickAd;
import com.obsavel.videoeditor.ads.InterstitialAdUtil;
import com.obsavel.videoeditor.db.CachesDB;
import com.topvideo.cutecut.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Robolectric's application, used here for resources, system services and permissions.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Every test starts with the media provider registered and storage mounted, unless the
		// test itself changes it.
		Device.setUp();
	}

	private String string(int id) {
		return app.getString(id);
	}

	@Test
	public void launchShowsMenuBannerSampleAudioAndOpensCacheDatabase() throws Exception {
		// On launch, the sample audio is expected at test.aac in the working folder.
		File aac = new File(VideoEditorApplication.getWorkingDir() + "test.aac");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		GridView grid = (GridView) activity.findViewById(R.id.main_gridview);
		// The grid order is fixed: positions 0 to 4 carry these labels.
		String[] labels = { "Edit", "Trim", "Merge", "Audio trim", "Export" };
		assertEquals(5, grid.getChildCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.itemSize)).getText());
			assertTrue(((android.widget.ImageView) grid.getChildAt(i).findViewById(R.id.itemImage)).getDrawable() != null);
		}
		LinearLayout banner = (LinearLayout) activity.findViewById(R.id.ly_banner);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// Matching the raw resource's byte count means the whole sample was copied.
		assertEquals(app.getResources().openRawResource(R.raw.test_audio).available(), aac.length());
		// The field is read by reflection and kept in a local because closeDB nulls it; the local
		// still points at the closed database for the check after destroy.
		android.database.sqlite.SQLiteDatabase db = ReflectionHelpers.getStaticField(CachesDB.class, "db");
		assertTrue(db.isOpen());
		controller.pause().stop().destroy();
		assertFalse(db.isOpen());

		// An existing test.aac is not overwritten.
		Files.write(aac.toPath(), "mine".getBytes());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("mine", new String(Files.readAllBytes(aac.toPath())));
	}

	@Test
	public void storageNotMountedShowsToastAndFinishes() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Only create is run; the toast and the finish are expected to come from it.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals(string(R.string.error_sd), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gridItemsStartTheirScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.main_gridview);
		// The expected screen and "type" extra for each position; merge and audio trim also go
		// through EditorChooseActivity, which forwards them.
		Object[][] expected = { { EditorChooseActivity.class, "input" },
				{ EditorChooseActivity.class, "trim" }, { EditorChooseActivity.class, "mergevideo" },
				{ EditorChooseActivity.class, "trimaudio" }, { ExportActivity.class, "video" } };
		for (int i = 0; i < 5; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
			// Started intents are taken in order, so each pass sees the one its own click
			// produced.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(((Class<?>) expected[i][0]).getName(), started.getComponent().getClassName());
			assertEquals(expected[i][1], started.getStringExtra("type"));
		}
	}

	@Test
	public void privacyButtonOpensDefaultPolicyPage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The privacy button is the view with id btn_export.
		activity.findViewById(R.id.btn_export).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://policy-host.example/privacy_policy_default.html", started.getDataString());
	}

	@Test
	public void backShowsExitBannerWhenLoadedElsePressAgainToast() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The banner loaded during setup shows in a dialog on back; its positive button finishes
		// the activity once the looper runs the click.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(hasAdView(dialog.getWindow().getDecorView()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Destroying the shared banner clears its load flag, so the second activity's back press
		// falls back to the press-again toast and doesn't finish.
		BannerDoubleClickAd.getInstace().onDestroy();
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(string(R.string.pressagain_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
	}

	/**
	 * Depth-first search of the view tree for an AdView.
	 */
	private static boolean hasAdView(View view) {
		if (view instanceof AdView) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasAdView(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void resumeWithLoadedInterstitialShowsWaitDialogThenDismissesIt() throws Exception {
		// Lets the wait dialogs of earlier tests' activities run out first.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		// When an earlier test left an interstitial loaded, loadAds shows it here, before the
		// activity is built.
		if (InterstitialAdUtil.isLoaded()) {
			InterstitialAdUtil.getInstance(app).loadAds(0);
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		// setup leaves the static wait dialog showing; after about 1.2 s of sleeping and idling
		// the looper, it must be dismissed.
		ProgressDialog wait = MainActivity.progressDialog;
		assertTrue(wait.isShowing());
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wait.isShowing());
		// loadAds showed the loaded interstitial.
		assertFalse(InterstitialAdUtil.isLoaded());
	}

	@Test
	public void updateDialogOpensApkInChinaElseStorePage() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		HashMap<String, String> info = new HashMap<String, String>();
		info.put("versionname", "2.0");
		// The leading space is kept: the message is sure_update_info1, then the version name, then
		// this text, giving "2.0 faster".
		info.put("updateinfo", " faster");
		Locale before = Locale.getDefault();
		try {
			// A CN country leads to the APK on the update server and any other to the store page;
			// the default locale is restored in finally so later tests keep theirs.
			String[] countries = { "CN", "US" };
			String[] urls = { org.xvideo.videoeditor.database.ConfigServer.SERVER_URL
					+ "/download/X-VideoEditor_latest.apk",
					"https://play.google.com/store/apps/details?id=com.obsavel.videoeditor" };
			for (int i = 0; i < 2; i++) {
				Locale.setDefault(new Locale("zh", countries[i]));
				MainActivity.UpdateDialog(activity, info);
				AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				assertEquals(string(R.string.sure_update), shadowOf(dialog).getTitle());
				assertEquals(string(R.string.sure_update_info1) + "2.0 faster", shadowOf(dialog).getMessage());
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(urls[i], shadowOf(activity).getNextStartedActivity().getDataString());
			}
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void deviceIdFallsBackFromTelephonyToMacToAndroidId() throws Exception {
		// Phone state permissions let the telephony id be read.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				"android.permission.READ_PRIVILEGED_PHONE_STATE");
		TelephonyManager tm = (TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app
				.getSystemService(android.content.Context.WIFI_SERVICE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
		shadowOf(tm).setDeviceId("imei");
		ShadowWifiInfo wifiInfo = shadowOf(wifi.getConnectionInfo());
		wifiInfo.setMacAddress("00:11:22:33:44:55");
		// With all three sources set, device_id is the telephony id and mac is the Wi-Fi MAC.
		org.json.JSONObject json = new org.json.JSONObject(MainActivity.getDeviceInfo(app));
		assertEquals("imei", json.getString("device_id"));
		assertEquals("00:11:22:33:44:55", json.getString("mac"));

		// An empty telephony id falls back to the MAC, and an empty MAC then falls back to
		// ANDROID_ID; connectionWithMac installs a fresh WifiInfo for each case.
		shadowOf(tm).setDeviceId("");
		shadowOf(wifi).setConnectionInfo(connectionWithMac("00:11:22:33:44:55"));
		assertEquals("00:11:22:33:44:55", new org.json.JSONObject(MainActivity.getDeviceInfo(app)).getString("device_id"));

		shadowOf(wifi).setConnectionInfo(connectionWithMac(""));
		assertEquals("android-id", new org.json.JSONObject(MainActivity.getDeviceInfo(app)).getString("device_id"));
	}

	private static android.net.wifi.WifiInfo connectionWithMac(String mac) {
		android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		return info;
	}

	@Test
	public void recordResultResolvesFileAndContentPathsAndToastsWithoutData() throws Exception {
		String clip = Device.clip("clip1.mp4");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clears the log lines from setup so only this test's results are matched.
		ShadowLog.clear();
		// With request code 2 and a file URI, the file's path is logged unchanged.
		activity.onActivityResult(2, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(clip))));
		assertTrue(logged("cxs", "videoPath = " + clip));
		// A content URI is resolved through the media provider, and row 1 is expected to be the
		// copied clip.
		activity.onActivityResult(2, android.app.Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/1")));
		assertTrue(logged("VIDEOEDIT", "real video path: " + clip));
		// Result data of null gives the video error toast.
		activity.onActivityResult(2, android.app.Activity.RESULT_OK, null);
		assertEquals(string(R.string.videoerroe), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * True when any log line under the tag has exactly this message.
	 */
	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void handlerMessageZeroFinishes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// mHandler is static; message 0 finishes the activity once the main looper runs it.
		MainActivity.mHandler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
