// Stand-in for the Google Mobile Ads SDK, which can't be had here: it serves no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** An ad slot that layouts can hold; it loads nothing and stays empty. */
public class NativeExpressAdView extends View {

    /**
     * The attributes reach only View, so the ad size and ad unit set in a layout are never read,
     * unlike in the SDK view.
     */
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request, unlike the SDK, which fetches an ad into this view.
     */
    public void loadAd(AdRequest request) {
    }
}
