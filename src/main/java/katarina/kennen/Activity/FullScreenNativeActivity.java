/*
 * Shows a preloaded app-install native ad full screen and keeps the user on it for a countdown
 * before they can leave. onCreate links the layout's views to the ad view's asset slots, copies
 * each non-null asset from the static ad into them and registers the ad. It then starts a timer
 * that relabels the skip control once a second. The ad must be stored in the static field before
 * this activity starts.
 */
package katarina.kennen.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import katarina.kennen.R;

public class FullScreenNativeActivity extends AppCompatActivity {

    /**
     * Static so the code that loads the ad can hand it over before starting this activity; if it
     * is still null, the first getter throws inside the try block, the views stay empty, and the
     * countdown still starts.
     */
    public static NativeAppInstallAd nativeAppInstallAd;
    TextView skipTextView;

    /**
     * Decremented on the timer thread and read on the UI thread.
     */
    int countSecs = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_native_ad);

        NativeAppInstallAdView nativeAdView = findViewById(R.id.nativeAppInstallAdView);
        skipTextView = findViewById(R.id.skipTextView);
        // Finishing here is the only exit, since back presses are ignored.
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenNativeActivity.this.finish();
            }
        });

        //native ad assets
        ImageView bannerImageView = findViewById(R.id.bannerImageView);
        ImageView appIconImageView = findViewById(R.id.appIconImageView);
        TextView headerNameTextView = findViewById(R.id.headerTextView);
        TextView bodyTextView = findViewById(R.id.bodyTextView);
        Button installBtn = findViewById(R.id.installBtn);

        //assign the native ad views
        nativeAdView.setImageView(bannerImageView);
        nativeAdView.setIconView(appIconImageView);
        nativeAdView.setHeadlineView(headerNameTextView);
        nativeAdView.setBodyView(bodyTextView);
        nativeAdView.setCallToActionView(installBtn);

        //fill the views with the ad content
        try {

            if (nativeAppInstallAd.getHeadline() != null) {
                ((TextView) nativeAdView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
            }
            if (nativeAppInstallAd.getBody() != null) {
                ((TextView) nativeAdView.getBodyView()).setText(nativeAppInstallAd.getBody());
            }
            if (nativeAppInstallAd.getCallToAction() != null) {
                ((Button) nativeAdView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
            }
            if (nativeAppInstallAd.getIcon() != null) {
                ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
            }
            // Only the first image is shown; a null or empty list leaves the banner as the layout
            // set it.
            List<NativeAd.Image> images = null;
            if (nativeAppInstallAd.getImages() != null) {
                images = nativeAppInstallAd.getImages();
            }
            if (images != null && images.size() > 0) {
                ((ImageView) nativeAdView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }

            nativeAdView.setNativeAd(nativeAppInstallAd);
        }catch (Exception e){

        }
        // Runs even if filling the views failed, so the skip label still unlocks.
        startTime();

    }

    /**
     * The first tick runs at once, so 6 shows "Skip 5s" immediately and reaches 0 after about 5
     * seconds. The label is disabled on each tick until then. A label update that runs late may
     * read the counter below 0, which ends the countdown too.
     */
    private void startTime() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countSecs--;
                // Timer callbacks run on a background thread, so view changes are posted to the UI
                // thread.
                FullScreenNativeActivity.this.runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        skipTextView.setText("Skip "+countSecs+"s");
                        skipTextView.setEnabled(false);
                        if(countSecs <= 0) {
                            skipTextView.setText("Skip ads >>");
                            skipTextView.setEnabled(true);
                            timer.cancel();
                        }
                    }
                });
            }
        },0,1000);
    }

    /**
     * Empty override swallows back presses so the ad cannot be dismissed that way.
     */
    @Override
    public void onBackPressed() {
    }
}
