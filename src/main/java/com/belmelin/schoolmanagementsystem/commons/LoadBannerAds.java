/*
 * Loads a banner ad into the given AdView and listens for the outcome; the constructor registers
 * itself as listener and starts the load, and skips both when the view is null.
 */
package com.belmelin.schoolmanagementsystem.commons;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LoadBannerAds extends AdListener {

    private String adUnit = "ca-app-pub-3940256099942544/6300978111";
    private AdView mAdView = null;
    private AdRequest adRequest = null;
    private Context context;

    public LoadBannerAds(Context context, AdView adview) {

        this.mAdView = adview;
        this.context = context;

        adRequest = new AdRequest.Builder().build();

        if (mAdView != null) {
            mAdView.setAdListener(this);
            mAdView.loadAd(adRequest);
        }

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The view becomes visible only after a successful load; a failed load leaves its
        // visibility unchanged.
        if (mAdView!=null)
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }
}
