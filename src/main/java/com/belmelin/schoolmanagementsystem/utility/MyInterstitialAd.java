/*
 * Wraps one interstitial ad. loadAd must run first to set the unit ID and listener and start
 * loading; after that, showAd displays the ad only once it has loaded. Closing an ad at once
 * requests the next one, but a failed load is not retried.
 */
package com.belmelin.schoolmanagementsystem.utility;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyInterstitialAd {

	private String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private InterstitialAd mInterstitialAd;

	public MyInterstitialAd(Context context){
		mInterstitialAd = new InterstitialAd(context);
	}
	
	public void loadAd(){
		mInterstitialAd.setAdUnitId(adUnitId);
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Reloading on close keeps an ad ready for the next showAd call.
				requestNewInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});
		requestNewInterstitial();
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}

	public boolean isLoad() {
		return mInterstitialAd.isLoaded();
	}

	public void showAd() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
	
}
