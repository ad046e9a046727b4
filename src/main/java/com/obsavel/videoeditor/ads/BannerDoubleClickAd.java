/*
 * Keeps one shared exit-dialog banner across activities. initDoubleAd must run before show, which
 * uses the AdView it creates without a null check. The listener keeps loadSuccess in step with the
 * last load, and onDestroy drops the view and clears the flag, so isLoadSuccess stays false until
 * the next initDoubleAd.
 */
package com.obsavel.videoeditor.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obsavel.videoeditor.activity.Tools;
import com.topvideo.cutecut.R;

/**
 * The banner of the exit dialog: loaded by initDoubleAd, shown by show when its load succeeded.
 */
public class BannerDoubleClickAd {
	private static BannerDoubleClickAd instance;
	private AdView adView;
	private boolean loadSuccess;

	public static BannerDoubleClickAd getInstace() {
		if (instance == null) {
			instance = new BannerDoubleClickAd();
		}
		return instance;
	}

	public void initDoubleAd(Activity activity) {
		// Each call starts a new AdView, so the flag stays false until that view's own load
		// reports back.
		loadSuccess = false;
		adView = new AdView(activity);
		adView.setAdUnitId(Tools.BANNER_ADMOB_ID);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				loadSuccess = true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				loadSuccess = false;
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
	}

	public boolean isLoadSuccess() {
		return loadSuccess;
	}

	public void show(final Context context) {
		// A view can have only one parent, so the banner is detached from any earlier dialog
		// before it is set on a new one.
		if (adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		// context must be an Activity: the positive button finishes it, while the negative one
		// only closes the dialog.
		new AlertDialog.Builder(context).setView(adView)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((Activity) context).finish();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
	}

	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		loadSuccess = false;
	}
}
