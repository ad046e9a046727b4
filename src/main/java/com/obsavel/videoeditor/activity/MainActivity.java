/*
 * Runs the main menu screen. It picks a layout from the app-type switch and fills a grid of menu
 * rows from icon and string arrays. Grid clicks open the chooser, export or store screens, and the
 * local cache database is opened and closed with the activity. It also drives ads: a banner that
 * is rebuilt with a second unit id when a request reports no fill, an interstitial that onResume
 * reloads behind a one-second wait dialog, and an exit ad offered on Back. Static members are
 * shared with other code: mHandler message 0 closes this screen, and UpdateDialog reads the dialog
 * strings that onCreate stores.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.topvideo.cutecut.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.NetableSimpleAdapter;
import com.obsavel.videoeditor.ads.BannerDoubleClickAd;
import com.obsavel.videoeditor.ads.InterstitialAdUtil;
import com.obsavel.videoeditor.db.CachesDB;
import com.obsavel.videoeditor.tool.EdLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xvideo.videoeditor.database.ConfigServer;

/**
 * 主界面
 */
public class MainActivity extends Activity {
	/**
	 * Holds this activity. It is set in onCreate before init() runs, because init and the click
	 * listeners use it for intents, resources and the database.
	 */
	private Context context = null;

	/**
	 * Shared wait dialog. onResume shows it while an interstitial reload is pending, and `handler`
	 * dismisses it.
	 */
	public static ProgressDialog progressDialog = null;
	// 程序包名
	public static final String PKGNAME = "com.obsavel.videoeditor";

	private GridView gridview;
	private ImageView bt_recommend;
	private ImageView bt_privacy;
	private Button bt_set;
	/**
	 * Grid rows, one map per entry, with key "icon" (a drawable id stored as a string) and key
	 * "text". init fills it and netRequest binds it. It stays empty when the app type is neither
	 * photostory nor all-in-one.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	private boolean mAdmobViewVisible = false;
	public static boolean useRenderScript = false;

	/**
	 * Two icons for the photostory grid, paired by index with main_menu_message_photo. That string
	 * array needs at least as many entries, or init throws ArrayIndexOutOfBoundsException.
	 */
	int[] iconPhoto = { R.drawable.main_edit_normal,
			R.drawable.main_export_normal, };
	/**
	 * Five icons for the all-in-one grid. Rows 0 to 4 here match click positions 0 to 4 in the
	 * all-in-one branch of the item listener.
	 */
	int[] iconaLL = { R.drawable.main_edit_normal, R.drawable.main_icon_trim,
			R.drawable.main_icon_merge, R.drawable.main_icon_video,
			R.drawable.main_export_normal, };

	private boolean isDirect2Market = true;

	private boolean displayAdsWhenExit = true;

	/**
	 * Makes the banner view and its container visible once an ad has loaded.
	 */
	private AdListener adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			adv_banner.setVisibility(View.VISIBLE);
			ly_banner.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdClosed() {
			super.onAdClosed();
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
		}

		@Override
		public void onAdLeftApplication() {
			super.onAdLeftApplication();
		}
	};

	private boolean isShortinterval = true;

	NetableSimpleAdapter netableSimpleAdapter;

	String[] str;
	/**
	 * Filled from resources in onCreate. UpdateDialog is static and reads these, so before any
	 * MainActivity has been created they are still null.
	 */
	private static String mUpdateTitle = null;
	private static String mSureText = null;
	private static String mCancelText = null;
	public static int rh = 0;
	public static int rw = 0;
	static int statusBarHeight;

	public static boolean isload = true;
	public static boolean guideshow = false;

	/**
	 * Set true in onCreate and not reset in this class. onResume reloads the interstitial only
	 * while it is true and a network is available.
	 */
	public static boolean needLoadInterstitialAd = false;
	/**
	 * True between onResume and onPause, which marks that this screen is in front.
	 */
	public static boolean isInAdActivity = false;
	private AdView adv_banner;
	private LinearLayout ly_banner;
	// handler
	public static Handler mHandler;
	
	/**
	 * Loads an interstitial only when the application reports that interstitial ads are enabled.
	 * It runs once from onCreate and again from `handler` after the wait dialog.
	 */
	private  void initAdMode() {
		if (VideoEditorApplication.isInterstitialAd()) {
			InterstitialAdUtil.getInstance(this).loadAds(1); 
		}  
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must contain btn_recommend, btn_export and main_gridview, because init
		// looks them up and uses them without null checks.
		if(Tools.APP_SWTICH == Tools.PHOTOSTORY_TYPE||Tools.APP_SWTICH == Tools.KLIPS_TYPE)
		{
			setContentView(R.layout.mainvideo_activity);
		}else{
			setContentView(R.layout.mainvideo_activityold);
		}
		context = this;
		Intent intent = getIntent();
		init();
		initHandler();
		netRequest();
		initAdMode();
		// Arms the interstitial reload that onResume performs.
		needLoadInterstitialAd=true;
		
		//初始化底部弹出对话框广告
		BannerDoubleClickAd.getInstace().initDoubleAd(this);
		
		MobclickAgent.onEvent(this, "SHOW_ADS_WHEN_EXIT");
		displayAdsWhenExit = false;

		// Stored in static fields so the static UpdateDialog can use them without an activity
		// instance.
		mUpdateTitle = getResources().getString(R.string.sure_update);
		mSureText = getResources().getString(R.string.sure);
		mCancelText = getResources().getString(R.string.cancel);

		// Without mounted external storage the screen shows a toast and finishes. finish() only
		// schedules closing, so the rest of onCreate still runs.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, getResources().getString(R.string.error_sd),
					Toast.LENGTH_SHORT).show();
			finish();
		}
		// ly_banner must be found before initAdview, which clears it and adds the banner view into
		// it.
		ly_banner = (LinearLayout) findViewById(R.id.ly_banner);

		// Passing false makes the first request use the high unit id.
		initAdview(false);

		if (intent != null) {
			EdLog.e("cxs", intent.toString());
		}
		// save audio
		String aacDirName = VideoEditorApplication.getWorkingDir();
		// The working directory is created first so that the audio copy below has a parent
		// directory.
		File sddir = new File(aacDirName);

		if (!sddir.exists()) {
			sddir.mkdirs();
		}

		// The directory string and file name are joined with no separator, so getWorkingDir is
		// expected to end with a path separator.
		String aacName = aacDirName + "test.aac";

		File audioFile = new File(aacName);
		// The bundled audio is copied only when the file is missing. A copy failure is only
		// printed, and onCreate carries on.
		if (!audioFile.exists()) {
			try {
				saveFileToSdcard(aacName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 初始化广告
	private void initAdview(boolean forceCreate) {
		// A new banner is built only when none exists or when forceCreate is true. Trace: the
		// first call (false) uses the high id. A no-fill result (code 3) calls this again with
		// true, which builds a fresh view with the default id. Any later no-fill repeats that
		// forced rebuild.
		if (adv_banner == null || forceCreate) {
			adv_banner = new AdView(this);
			
			if(!forceCreate)
			{
				Log.e("ADMOB", "Admob Banner initAdview:NEW_BANNER_HIGH_ID");
				adv_banner.setAdUnitId(Tools.NEW_BANNER_HIGH_ID);				
			}else
			{
				Log.e("ADMOB", "Admob Banner initAdview:BANNER_ADMOB_ID");
				adv_banner.setAdUnitId(Tools.BANNER_ADMOB_ID);
			}
			adv_banner.setAdSize(AdSize.BANNER);
			// A local listener that hides the field of the same name. On load it sends an
			// analytics event that names which unit id succeeded.
			AdListener adListener = new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Log.e("ADMOB", "Admob Banner onAdLoaded:");
					if (adv_banner != null) {
						if (adv_banner.getAdUnitId() == Tools.NEW_BANNER_HIGH_ID) {
							MobclickAgent.onEvent(context,
									"EDITOR_BANNER_AD_HIGH_LOAD_OK");
						} else {
							MobclickAgent.onEvent(context,
									"EDITOR_BANNER_AD_DEFAULT_LOAD_OK");
						}
					}
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.e("ADMOB", "Admob Banner onAdFailedToLoad:" + errorCode);
					Log.e("ADMOB", "Admob Banner ERROR_CODE_INTERNAL_ERROR is 0");
					Log.e("ADMOB", "Admob Banner ERROR_CODE_INVALID_REQUEST is 1");
					Log.e("ADMOB", "Admob Banner ERROR_CODE_NETWORK_ERROR is 2");
					Log.e("ADMOB", "Admob Banner ERROR_CODE_NO_FILL is 3");
					
					super.onAdFailedToLoad(errorCode);
					// Per the log lines above, code 3 means no fill. Only that code switches to
					// the default unit id, and other errors are just logged.
					if(errorCode == 3)
					{
						Log.e("ADMOB", "Admob Banner onAdFailedToLoad: Bingo! Switch to default ID");
						initAdview(true);
					}
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}
			};
			adv_banner.setAdListener(adListener);
			// Clearing the container first removes the old banner, so ly_banner holds only the
			// newest view.
			ly_banner.removeAllViews();
			ly_banner.addView(adv_banner);
			adv_banner.loadAd(new AdRequest.Builder().build());
			Log.e("ADMOB", "Admob Banner addView and loadAd");
		}

	}

	/**
	 * Returns JSON with the keys "mac" and "device_id". The id comes from the telephony service,
	 * falls back to the Wi-Fi MAC when empty, then to the secure Android ID. Any exception, such
	 * as a missing service or permission, makes it return null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = tm.getDeviceId();

			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies the raw test_audio resource to the given path in 32 KB chunks. try-with-resources
	 * closes both streams even when a read or write throws, and the IOException goes to the
	 * caller.
	 */
	private void saveFileToSdcard(String sdFileName)
			throws IOException {
		try (BufferedOutputStream audioWriter = new BufferedOutputStream(
				new FileOutputStream(sdFileName));
				BufferedInputStream audioReader = new BufferedInputStream(
				getResources().openRawResource(R.raw.test_audio))) {
			byte[] buff = new byte[32768];
			int len = 0;
			// read() returns -1 at end of stream, so the loop stops there. Each pass writes
			// exactly the len bytes that were read.
			while ((len = audioReader.read(buff)) > 0) {
				audioWriter.write(buff, 0, len);
			}
			audioWriter.flush();
		}
	}

	@Override
	public void onResume() {
		// Points the interstitial singleton at this activity before it is used. When armed,
		// connected and an ad is already loaded, a wait dialog appears and a worker thread
		// triggers the reload through `handler` one second later.
		super.onResume();
		InterstitialAdUtil.getInstance(this);
		InterstitialAdUtil.updateContext(this);
		isInAdActivity = true; 
		boolean isConnected = detectNetwork(this);
		if (needLoadInterstitialAd && isConnected) {
			InterstitialAdUtil.getInstance(this);
			if (InterstitialAdUtil.isLoaded()) {
				Log.e("ADMOB", "MainActivity onResume initAdmode");
				// Shown as not cancelable, then switched to cancelable just below. If the user
				// cancels the dialog within the second, `handler` finds it not showing and skips
				// the reload.
				progressDialog = ProgressDialog.show(this, "",
						getResources().getString(R.string.please_wait), true,
						false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(true);
				Log.e("ADMOB", "MainActivity onResume prepare to show progressDialog");
				// The worker only sleeps. It posts message 0 to `handler`, which was created on
				// the main thread, so the dialog and ad calls run on the UI thread.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(0);
					}
				}.start();

			}
		}

		// Banner pause and resume follow the activity lifecycle, which stops ad refresh while the
		// screen is in the background.
		if (adv_banner != null) {
			adv_banner.resume();
		}

		// 统计
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计
		MobclickAgent.onPause(this);
		// Cleared here so other code can tell this screen is no longer in front.
		isInAdActivity = false; 
		if (adv_banner != null) {
			adv_banner.pause();
		}
		BannerDoubleClickAd.getInstace().onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Looks up the views, hides the recommend button, turns the btn_export view into a
	 * privacy-policy link, wires grid clicks and builds the grid rows. It then opens the cache
	 * database.
	 */
	public void init() {
		bt_recommend = (ImageView) findViewById(R.id.btn_recommend);
		bt_privacy = (ImageView) findViewById(R.id.btn_export);

		bt_recommend.setVisibility(View.GONE);

		bt_privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 根据包名打开对应的隐私政策页面
				String packageName = "";
				PackageManager pm;
				try {
					// If the package name comes back null or empty, the click does nothing. If the
					// lookup throws, packageName stays empty and the default policy page opens.
					pm = context.getPackageManager();
					PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
							0);
					packageName = pi.packageName;
					if (packageName == null) {
						return;
					}
					if (packageName.length() <= 0) {
						return;
					}

				} catch (Exception e) {
					EdLog.e("packageName", "Exception", e);
				}
				EdLog.e("admob", "packageName:" + packageName);
				String jumpUrl = "";
				// Three known package names each open their own policy page, and any other name
				// opens the default page.
				if (packageName.equals("com.movisoft.klips")) {
					jumpUrl = "http://policy-host.example/privacy_policy_klipmix.html";
				} else if (packageName.equals("com.movisoft.photostory")) {
					jumpUrl = "http://policy-host.example/privacy_policy_slideshow.html";
				} else if (packageName
						.equals("com.movisoftnew.videoeditor")) {
					jumpUrl = "http://policy-host.example/privacy_policy.html";
				} else {
					jumpUrl = "http://policy-host.example/privacy_policy_default.html";
				}
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse(jumpUrl));
				startActivity(i);
			}
		});

		gridview = (GridView) findViewById(R.id.main_gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (list != null) {
					EdLog.e("cxs", "gridview press postion = " + position);

					// All-in-one positions: 0 input, 1 trim, 2 mergevideo and 3 trimaudio go to
					// EditorChooseActivity with that "type" extra. 4 opens export and 5 opens the
					// store listing.
					if (Tools.APP_SWTICH == Tools.ALLINONE_TYPE) {
						switch (position) {

						case 0:
							Intent intent_choose = new Intent();
							intent_choose.setClass(context,
									EditorChooseActivity.class);
							intent_choose.putExtra("type", "input");
							startActivity(intent_choose);
							break;
						case 1:
							Intent intent_trim = new Intent();
							intent_trim.setClass(context,
									EditorChooseActivity.class);
							intent_trim.putExtra("type", "trim");
							startActivity(intent_trim);
							break;
						case 2:
							Intent intent_merge = new Intent();
							intent_merge.setClass(context,
									EditorChooseActivity.class);
							intent_merge.putExtra("type", "mergevideo");
							startActivity(intent_merge);

							break;

						case 3:

							// 从剪切音乐选择出发
							Intent intent_trim1 = new Intent();
							intent_trim1.setClass(context,
									EditorChooseActivity.class);
							intent_trim1.putExtra("type", "trimaudio");
							startActivity(intent_trim1);

							break;
						case 4:
							Intent intentT1 = new Intent();
							intentT1.putExtra("type", "video");
							intentT1.setClass(MainActivity.this,
									ExportActivity.class);
							startActivity(intentT1);

							break;
						case 5:
							MobclickAgent.onEvent(MainActivity.this, "D2M_CLICK_MAIN_MENU");
							Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.obsavel.videoeditor"));
							startActivity(i);
							break;
						default:
							break;
						}
					} else {
						// Other app types: 0 opens the chooser in input mode, 1 opens export, 2
						// opens the store listing. The photostory grid has two rows, so it reaches
						// positions 0 and 1.
						switch (position) {
						case 0:
							Intent intent_choose = new Intent();
							intent_choose.setClass(context,
									EditorChooseActivity.class);
							intent_choose.putExtra("type", "input");
							startActivity(intent_choose);
							break;
						case 1:
							Intent intentT = new Intent();
							intentT.putExtra("type", "video");
							intentT.setClass(MainActivity.this, ExportActivity.class);
							startActivity(intentT);
							break;
						case 2:
							
							MobclickAgent.onEvent(MainActivity.this, "D2M_CLICK_MAIN_MENU");
							Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.obsavel.videoeditor"));
							startActivity(i);
							
							break;
						default:
							break;
						}
					}

				}
			}
		});

		// Example: in photostory mode the loop runs twice, giving rows {iconPhoto[0], str[0]} and
		// {iconPhoto[1], str[1]}.
		if (Tools.APP_SWTICH == Tools.PHOTOSTORY_TYPE) {
			str = context.getResources().getStringArray(
					R.array.main_menu_message_photo);

			for (int i = 0, length = iconPhoto.length; i < length; i++) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("icon", String.valueOf(iconPhoto[i]));
				hashMap.put("text", str[i]);
				list.add(hashMap);
			}
		} else if (Tools.APP_SWTICH == Tools.ALLINONE_TYPE) {
			str = context.getResources().getStringArray(
					R.array.main_menu_allone_new);
			for (int i = 0, length = iconaLL.length; i < length; i++) {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("icon", String.valueOf(iconaLL[i]));
				hashMap.put("text", str[i]);
				list.add(hashMap);
			}
		}
		// The path is set before init opens the database, and onDestroy closes it.
		CachesDB.initPath(this);
		CachesDB.init(this);

	}

	/**
	 * 等待框显示后，在handler中加载广告并关闭等待框
	 */
	private Handler handler = new Handler() {
		// Acts only while the wait dialog is still showing: it starts a fresh interstitial load,
		// then dismisses the dialog.
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				initAdMode();
				progressDialog.dismiss();
			}
		};
	};
	/**
	 * Builds a file URI Movies/X_VIDEO/VID_<yyyyMMdd_HHmmss>.mp4 and creates the folder if needed.
	 * It returns null when the folder cannot be created. The file itself is not created here.
	 */
	public Uri getOutputMediaFile() {
		if (Environment.getExternalStorageState() != null) {
			File mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
					"X_VIDEO");

			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					return null;
				}
			}

			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			File mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
			return Uri.fromFile(mediaFile);

		} else {
			return null;
		}
	}

	/**
	 * Offers two edits for a recorded file. Choice 0 opens EditorActivity and choice 1 opens
	 * TrimActivity. Both get a one-item playlist with the path and selected index 0, and trim also
	 * gets an empty name and the path.
	 */
	private void creatDialogAfterRecord(final String path) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("选择编辑方式");
		dialog.setItems(new String[] { "添加文字/滤镜/背景音乐", "裁剪" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				ArrayList<String> playlist;
				switch (which) {
				case 0:
					intent = new Intent(context, EditorActivity.class);
					playlist = new ArrayList<String>();
					playlist.add(path);
					intent.putExtra("selected", 0);
					intent.putExtra("playlist", playlist);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(context, TrimActivity.class);
					playlist = new ArrayList<String>();
					playlist.add(path);
					intent.putExtra("selected", 0);
					intent.putExtra("playlist", playlist);
					intent.putExtra("name", "");
					intent.putExtra("path", path);
					startActivity(intent);
					break;
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only successful results with request code 2. A content URI is resolved to a file
		// path through the MediaStore DATA column, and any other URI uses its path part. A missing
		// URI shows an error toast.
		if (resultCode == RESULT_OK) {
			EdLog.e("cxs", "requestCode=" + requestCode);
			EdLog.e("cxs", "resultCode=" + resultCode);

			if (2 == requestCode) {
				if (data != null && data.getData() != null) {
					String videoPath = data.getData().toString();

					if (videoPath.startsWith("content")) {
						String path = videoPath;
						Uri uri = Uri.parse(videoPath);
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor actualimagecursor = managedQuery(uri, proj, null,
								null, null);
						int actual_image_column_index = actualimagecursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// The cursor is moved to its first row before reading, so the path comes
						// from the first match of the query.
						actualimagecursor.moveToFirst();
						videoPath = actualimagecursor
								.getString(actual_image_column_index);

						EdLog.e("VIDEOEDIT",
								"record video path: " + path);
						EdLog.e("VIDEOEDIT",
								"real video path: " + videoPath);

					} else {
						videoPath = data.getData().getPath();
						EdLog.e("cxs", "videoPath = " + videoPath);
					}
				} else {
					Toast.makeText(context,
							getResources().getString(R.string.videoerroe),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public void initHandler() {
		// A static handler that lets other code close this screen by sending message 0. Other
		// message codes are ignored.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 0:
					finish();
					break;
				}
			}
		};
	}

	public void netRequest() {
		// Binds the rows to the adapter through the "icon" and "text" keys. The adapter also
		// listens for scrolling, and onScroll is called once for the whole list so items are
		// handled before any real scroll.
		netableSimpleAdapter = new NetableSimpleAdapter<HashMap<String, String>>(
				context, list,
				R.layout.gridview_item, new String[] { "icon", "text" },
				new int[] { R.id.itemImage, R.id.itemSize });

		gridview.setAdapter(netableSimpleAdapter);
		gridview.setOnScrollListener(netableSimpleAdapter);
		netableSimpleAdapter.onScroll(gridview, 0,
				netableSimpleAdapter.getCount(),
				netableSimpleAdapter.getCount());
	}

	public static void setDimAmount(Dialog dialog, float dimAmount) {
		// dimAmount runs from 0.0 (no dimming) to 1.0 (fully dark). The dialog must already have a
		// window.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = dimAmount; // 0.0-1.0
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * 更新版本,提醒窗
	 */
	public static void UpdateDialog(final Context context,
			HashMap<String, String> hashMap) {
		// The message joins a base string with the "versionname" and "updateinfo" values, so a
		// missing key shows up as "null". On confirm, the CN locale downloads the latest APK from
		// the config server, and other locales open the store listing.
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(mUpdateTitle);
		b.setMessage(context.getResources().getString(R.string.sure_update_info1)+hashMap.get("versionname")+ hashMap.get("updateinfo"));
		b.setPositiveButton(mSureText,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						String country = Locale.getDefault().getCountry();
						if (country.equals("CN")) {
							String apkUrl = ConfigServer.SERVER_URL
									+ "/download/X-VideoEditor_latest.apk";
							Intent i = new Intent();
							i.setAction(Intent.ACTION_VIEW);
							i.setData(Uri.parse(apkUrl));
							context.startActivity(i);
						} else {
							Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.obsavel.videoeditor"));
							context.startActivity(i);
						}

					}
				});
		b.setNegativeButton(mCancelText, null);
		b.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to popupExitDialog. The method returns false for every key and never calls
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			popupExitDialog();
		}

		return false;
	}

	/**
	 * Stays true for about 2 seconds after the first Back press.
	 */
	boolean isfinished;

	/**
	 * Two presses within the window end the process: the first shows a toast and starts a thread
	 * that holds isfinished true for 2000 ms. A second press in that time calls System.exit(0).
	 */
	public void onBackPressed() {
		if (isfinished) {
			System.exit(0);
		} else {
			Toast.makeText(context,
					getResources().getString(R.string.pressagain_exit),
					Toast.LENGTH_LONG).show();
			new Thread() {
				public void run() {

					isfinished = true;
					try {
						Thread.sleep(2000);
						isfinished = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();
		}

	}

	private void popupExitDialog() {
		// 点击退出时，双推广告加载成功则弹出，否则按返回键处理
		boolean isLoadSuccess = BannerDoubleClickAd.getInstace()
		                                               .isLoadSuccess();
		// The exit ad is shown only if it has loaded. Otherwise the double-press exit logic in
		// onBackPressed applies.
		if (isLoadSuccess) {
			BannerDoubleClickAd.getInstace().show(context);
		} else {
			onBackPressed();
		}
	}

	/**
	 * Cancel finishes this activity, and confirm logs an event and opens the store listing.
	 */
	private void popupMoreAppDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
		b.setMessage(getResources().getString(R.string.moreapps));
		b.setNegativeButton(getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						MainActivity.this.finish();
					}
				});
		b.show();
		b.setPositiveButton(getResources().getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						MobclickAgent.onEvent(MainActivity.this,
								"CLICK_MYAPP_DIRECT");
						Intent i2 = new Intent();
						i2.setAction(Intent.ACTION_VIEW);

						i2.setData(Uri
								.parse("https://play.google.com/store/apps/details?id=com.obsavel.videoeditor"));

						context.startActivity(i2);
					}
				});
		b.show();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		// The database is closed first, then the banner and the exit ad release their resources.
		CachesDB.closeDB();
		super.onDestroy();
		if (adv_banner != null) {
			adv_banner.destroy();
		}
		BannerDoubleClickAd.getInstace().onDestroy();
	}

	public boolean detectNetwork(Activity act) {
		// Returns true only when an active network exists and reports itself available. It uses
		// the application context to reach the connectivity service.
		boolean isNetwork = false;
		ConnectivityManager conn = (ConnectivityManager) act
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo net = conn.getActiveNetworkInfo();
			if (net != null && net.isAvailable()) {
				isNetwork = true;
			}
		}
		return isNetwork;
	}

}
