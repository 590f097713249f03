// Stand-in for Google Mobile Ads' AdListener: the callbacks that InterstitialAd's stand-in makes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
