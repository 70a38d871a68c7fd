/*
 * Shows a splash screen for 3.5 seconds. Then it shows an interstitial ad if one has loaded, or
 * otherwise goes straight to StartActivity. When the ad is shown, closing it is what moves on to
 * StartActivity. Both paths finish the splash, so back doesn't return to it.
 */
package com.mt.full.movie.video.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.mt.full.movie.video.editor.Helpers.AdsManager;

public class Splash extends Activity {

    AdsManager adsManager;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adsManager = new AdsManager(Splash.this);
        adsManager.setInterstitialAd(new AdListener(){
            @Override
            public void onAdClosed() {
                startActivity(new Intent(Splash.this,StartActivity.class));
                finish();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An ad that hasn't finished loading by 3500 ms is skipped rather than waited for.
                if (adsManager.mInterstitialAd.isLoaded()){
                    adsManager.mInterstitialAd.show();
                }else {
                    startActivity(new Intent(Splash.this,StartActivity.class));
                    finish();
                }
            }
        },3500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before its delay ends cancels the delayed start
        handler.removeCallbacksAndMessages(null);
    }
}
