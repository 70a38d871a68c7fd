// Stand-in for Google Mobile Ads, which the app cannot reach here: it never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never finishes loading, so isLoaded() stays false. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
