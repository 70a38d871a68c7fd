// Stand-in for Google Mobile Ads, which the app cannot reach here: it never loads or shows an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
