/*
 * Holds one interstitial in a static field shared by every caller. createAd replaces it with a new
 * ad that starts loading. getAd returns the ad from the last createAd call, or null before the
 * first one. Banners and the interstitial load with requests built the same way by request().
 */
package katarina.kennen.Utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import katarina.kennen.R;

/**
 * Keeps the one interstitial the screens show, and loads banners.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private static InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        return instance;
    }

    public void createAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitialId));
        interstitialAd.loadAd(request());
    }

    public InterstitialAd getAd() {
        return interstitialAd;
    }

    public void LoadBanner(AdView adView) {
        adView.loadAd(request());
    }

    private static AdRequest request() {
        return new AdRequest.Builder().addTestDevice("4F7ACA816145385684CE45E7ED976F42").build();
    }
}
