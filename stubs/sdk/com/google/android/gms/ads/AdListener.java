/* Stand-in for the Google Mobile Ads SDK (not served here): ad event callbacks; the defaults do nothing. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
