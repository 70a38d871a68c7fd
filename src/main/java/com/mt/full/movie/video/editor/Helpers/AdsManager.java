/*
 * Creates and loads a full-screen interstitial ad. setInterstitialAd builds the ad for the stored
 * context, reads its unit id from string resources, attaches the caller's listener and starts the
 * first load. requestNewInterstitial can then load it again.
 */
package com.mt.full.movie.video.editor.Helpers;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mt.full.movie.video.editor.R;

public class AdsManager {
    public InterstitialAd mInterstitialAd;

    Context context;
    public AdsManager(Context ctx)
    {
        context=ctx;
    }



    public void setInterstitialAd(AdListener adListener)
    {
        mInterstitialAd = new InterstitialAd(context);

        String myID=context.getString(R.string.interstitial_ad_unit_id);
        mInterstitialAd.setAdUnitId(myID);
        mInterstitialAd.setAdListener(adListener);
        requestNewInterstitial();
    }
    /**
     * Must follow setInterstitialAd; before that call mInterstitialAd is still null.
     */
    public  void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                                            .build();
        mInterstitialAd.loadAd(adRequest);
    }



}
