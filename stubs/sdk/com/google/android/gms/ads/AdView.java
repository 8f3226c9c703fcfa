/*
 * Stand-in for the Google Mobile Ads SDK (not served here): a banner view. loadAd answers as
 * the ad service answers a test device, with no network: a plain "Test Ad" banner is added on
 * the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView banner;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showTestBanner();
            }
        });
    }

    private void showTestBanner() {
        if (banner != null) {
            removeView(banner);
        }
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        banner = new TextView(getContext());
        banner.setText("Test Ad");
        banner.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        banner.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        banner.setGravity(Gravity.CENTER);
        banner.setPadding(padding, padding, padding, padding);
        addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }
}
