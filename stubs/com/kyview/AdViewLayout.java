// Stand-in for the AdView SDK's banner: a grey box that reports itself displayed when attached.
package com.kyview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdViewLayout extends View {
	private AdViewInterface adViewInterface;

	public AdViewLayout(Activity activity, String key) {
		super(activity);
		setBackgroundColor(Color.GRAY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				(int) (50 * getResources().getDisplayMetrics().density));
	}

	public void setAdViewInterface(AdViewInterface adViewInterface) {
		this.adViewInterface = adViewInterface;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (adViewInterface != null) {
			adViewInterface.onDisplayAd();
		}
	}
}
