// Stand-in for the Google Mobile Ads SDK, which can't be had here: it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads, so isLoaded() stays false and show() shows nothing. */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Ignores the request and never calls the listener, unlike the SDK, which fetches an ad and
     * reports a load or failure to the listener set above.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
