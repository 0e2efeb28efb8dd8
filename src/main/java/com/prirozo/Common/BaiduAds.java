/*
 * Creates a smart-banner AdView for the given context, starts loading one ad request that names a
 * test device, and adds the view to the supplied layout.
 */
package com.prirozo.Common;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BaiduAds {
	
	public static void BaiduBannerAds(RelativeLayout rlAds,Context mContext) {
		AdView adView = new AdView(mContext);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				"YOUR_TEST_DEVICE_ID").build();
		adView.loadAd(adRequest);
		// loadAd only starts the request, so the view is attached right away and shows the ad once
		// loading finishes.
		rlAds.addView(adView);
	}
}
