package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd. The ad service is not rebuilt here, so no ad
 * is ever loaded or shown.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** There is no ad service to ask for this unit: the id is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Does nothing: there is no ad service to load from. */
    public void loadAd(AdRequest request) {
    }
}
