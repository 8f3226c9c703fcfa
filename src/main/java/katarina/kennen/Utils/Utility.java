/*
 * Fills a SliderLayout from the static banner list kept by OptionActivity. Earlier slides are
 * removed first, so a repeat call does not duplicate them. Each slide shows the app name and
 * description over its thumbnail, and a tap opens that app's store page.
 */
package katarina.kennen.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import katarina.kennen.Activity.OptionActivity;

public class Utility {

    /**
     * One slide per banner in OptionActivity.BannerAdsDataList; a tap opens its store page.
     */
    public static void loadSliderAds(final Activity activity, SliderLayout sliderLayout) {
        sliderLayout.removeAllSliders();
        // An empty list leaves the slider with no slides.
        for (final AdBannerSlideData banner : OptionActivity.BannerAdsDataList) {
            TextSliderView slide = new TextSliderView(activity);
            slide.description(banner.getAppName() + " - " + banner.GetDescription())
                    .image(banner.GetThumb())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            try {
                                // The market scheme is tried first. If no app handles it, the
                                // ActivityNotFoundException falls back to the web store page. Each
                                // listener captures its own final banner, so every slide opens its
                                // own package.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + banner.GetPackageName())));
                            } catch (ActivityNotFoundException e) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + banner.GetPackageName())));
                            }
                        }
                    });
            sliderLayout.addSlider(slide);
        }
    }
}
