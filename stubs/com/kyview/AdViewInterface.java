// Stand-in for the AdView SDK's callback interface.
package com.kyview;

public interface AdViewInterface {
	void onClickAd();

	void onDisplayAd();
}
