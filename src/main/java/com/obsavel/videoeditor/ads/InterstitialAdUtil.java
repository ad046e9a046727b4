/*
 * Wraps one InterstitialAd built on the application context, so it holds no activity. Each loadAds
 * call either shows a ready ad or starts a load, so a first call only loads and a later call
 * shows.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obsavel.videoeditor.tool.EdLog;

/**
 * Holds the app's one interstitial ad: loadAds shows it when it is loaded, else asks for one.
 */
public class InterstitialAdUtil {
	private static InterstitialAdUtil instance;
	private static Context mContext;
	private final InterstitialAd interstitialAd;

	private InterstitialAdUtil(Context context) {
		interstitialAd = new InterstitialAd(context);
	}

	public static InterstitialAdUtil getInstance(Context context) {
		if (instance == null) {
			instance = new InterstitialAdUtil(context.getApplicationContext());
		}
		// Each getInstance and updateContext call overwrites mContext, which only the log line in
		// loadAds reads.
		mContext = context;
		return instance;
	}

	public static void updateContext(Context context) {
		mContext = context;
	}

	public static boolean isLoaded() {
		return instance != null && instance.interstitialAd.isLoaded();
	}

	public void loadAds(int from) {
		EdLog.e("ADMOB", "loadAds from " + from + " in " + mContext);
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}
}
