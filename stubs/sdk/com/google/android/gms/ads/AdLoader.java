/*
 * Stand-in for the Google Mobile Ads SDK (not served here): loads native ads. loadAd answers as
 * the ad service answers a test device, with no network: on the main thread the app-install
 * listener gets a test ad, then the AdListener's onAdLoaded is called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.Collections;
import java.util.List;

public final class AdLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.appInstallListener = builder.appInstallListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (appInstallListener != null) {
                    appInstallListener.onAppInstallAdLoaded(new TestAppInstallAd());
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public static final class Builder {

        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The test native app-install ad: text only, no icon and no images. */
    private static final class TestAppInstallAd extends NativeAppInstallAd {

        @Override
        public CharSequence getHeadline() {
            return "Test Ad: Sample App";
        }

        @Override
        public CharSequence getBody() {
            return "This is a test ad. No ad server was asked for it.";
        }

        @Override
        public CharSequence getCallToAction() {
            return "INSTALL";
        }

        @Override
        public NativeAd.Image getIcon() {
            return null;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.emptyList();
        }
    }
}
