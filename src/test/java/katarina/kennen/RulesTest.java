/*
 * Checks the pure rules behind image handling and promoted-entry parsing without walking through
 * screens: the resampling sizes from Constant, decoding a picked photo to a size limit, and how
 * TopAdsStorescreen's response handlers split '*'-separated descriptions into the app, game and
 * banner lists held in static fields on OptionActivity.
 */
package katarina.kennen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import katarina.kennen.Activity.OptionActivity;
import katarina.kennen.Activity.TopAdsStorescreen;
import katarina.kennen.Utils.Constant;

import static org.junit.Assert.assertEquals;

public class RulesTest extends AppTestBase {

    @Test
    public void resamplingFitsTheLongerSideToTheLimit() {
        // 4000x3000 with limit 1000: the width is longer and becomes 1000, and the height becomes
        // 3000*1000/4000 = 750.
        BitmapFactory.Options landscape = Constant.getResampling(4000, 3000, 1000);
        assertEquals(1000, landscape.outWidth);
        assertEquals(750, landscape.outHeight);
        // 300x601 with limit 200: the height is longer and becomes 200. The width works out to
        // 300*200/601 ≈ 99.8 and is expected as 100, so it is not truncated.
        BitmapFactory.Options portrait = Constant.getResampling(300, 601, 200);
        assertEquals(100, portrait.outWidth);
        assertEquals(200, portrait.outHeight);
        // 4000x3000 with limit 1000 gives a sample size of 4, while an image already within the
        // limit gives 1.
        assertEquals(4, Constant.getClosestResampleSize(4000, 3000, 1000));
        assertEquals(1, Constant.getClosestResampleSize(300, 200, 1000));
    }

    @Test
    public void pickedPhotoIsDecodedWithItsLongerSideAtTheScreenSize() throws Exception {
        Uri uri = Uri.fromFile(photo("wide.png", 1000, 600));
        // A 1000x600 photo gets its longer side set to 470, the larger of the two limits passed,
        // and its height to 600*470/1000 = 282.
        Bitmap decoded = Constant.getBitmapFromUri(app, uri, 320, 470);
        assertEquals(470, decoded.getWidth());
        assertEquals(282, decoded.getHeight());
    }

    @Test
    public void promotedEntriesAreSortedByTypeAndOthersSkipped() throws Exception {
        // Only onCreate runs, and the handlers are then fed hand-built bodies.
        TopAdsStorescreen promoted = Robolectric.buildActivity(TopAdsStorescreen.class).create().get();
        String photo = "{\"title\":\"t\",\"url_m\":\"https://content.example/i.png\",\"description\":{\"_content\":\"%s\"}}";
        // Each description holds type, name and package. "APP" goes to the app list, lowercase
        // "game" still goes to the game list, and "WEB" matches neither and is dropped.
        String body = "{\"photoset\":{\"photo\":[" + String.format(photo, "APP*Notes*com.example.notes") + ","
                + String.format(photo, "game*Chess*com.example.chess") + "," + String.format(photo, "WEB*Site*com.example.site") + "]}}";
        promoted.new GenerateResponseForAds().onSuccess(200, null, body.getBytes());
        assertEquals(1, OptionActivity.AppDataList.size());
        assertEquals("com.example.notes", OptionActivity.AppDataList.get(0).GetPackageName());
        assertEquals(1, OptionActivity.GameDataList.size());
        assertEquals("Chess", OptionActivity.GameDataList.get(0).getAppName());

        // A description with too few fields stops the parse; the grids show what was read before.
        String partial = "{\"photoset\":{\"photo\":[" + String.format(photo, "GAME*Go*com.example.go") + ","
                + String.format(photo, "APP*Notes") + "]}}";
        // "APP*Notes" has only two fields. The app list ends up empty and its section hidden,
        // while "Go", read first, stays in the game list.
        promoted.new GenerateResponseForAds().onSuccess(200, null, partial.getBytes());
        assertEquals(0, OptionActivity.AppDataList.size());
        assertEquals(View.GONE, promoted.findViewById(R.id.reltopApps).getVisibility());
        assertEquals("Go", OptionActivity.GameDataList.get(0).getAppName());
        // So does a banner description with fewer than five fields.
        promoted.new GenerateResponseForBannerAds().onSuccess(200, null,
                ("{\"photoset\":{\"photo\":[" + String.format(photo, "") + "]}}").getBytes());
        assertEquals(0, OptionActivity.BannerAdsDataList.size());
    }
}
