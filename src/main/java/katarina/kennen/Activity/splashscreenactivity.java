/*
 * Shows a splash screen while it starts ad setup and fetches three JSON category lists from
 * Dropbox links, then moves on to OptionActivity. onCreate empties the three shared lists in
 * OptionActivity, preloads ads and sends all three requests at once, each with a 1000 ms timeout.
 * Each reply is parsed into its shared list. The static Flag lets only the first caller of
 * CallOptionscreen, or the first failure handler, start OptionActivity and finish this screen. The
 * sticker and status replies lead to navigation but the category reply does not, so its list may
 * still be filling when OptionActivity opens.
 */
package katarina.kennen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import katarina.kennen.R;
import katarina.kennen.Utils.AdManager;
import katarina.kennen.Utils.NotificationUtils;
import katarina.kennen.model.BgData;
import katarina.kennen.model.StatusData;
import katarina.kennen.model.StickerData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class splashscreenactivity extends AppCompatActivity {
    /**
     * Guards navigation so that the racing callbacks start OptionActivity only once. It is static,
     * so onCreate clears it for each new splash screen.
     */
    public static boolean Flag = false;
    /**
     * Raw bodies of the three replies; each is set by its handler just before the matching parse
     * method reads it.
     */
    private String response;
    private BgData bgData;
    private StickerData stickerData;
    private String responseSticker;
    private StatusData statusData;
    private String responseStatus;

    /**
     * Set to true together with Flag whenever this screen hands off to OptionActivity.
     */
    public static boolean AdsFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreenactivity);
        Flag = false;

        // All three shared lists start empty for each splash screen; setData appends to this one
        // without replacing it, so the category list relies on this reset.
        OptionActivity.bgDataArrayList = new ArrayList<>();
        OptionActivity.bgDataArrayListsticker = new ArrayList<>();
        OptionActivity.bgDataArrayListstatus = new ArrayList<>();
        // NotificationUtils is built only on API level 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationUtils(splashscreenactivity.this);
        }

        AdManager adManager = new AdManager();
        adManager.createAd(getApplicationContext());
        // The native ad request starts alongside the data fetches; when the ad arrives, it is
        // stored in FullScreenNativeActivity.
        nativeAdShow(this);


        // The three requests run in parallel, so their callbacks may arrive in any order.
        intializeAdData();
        intializeAdDatasticker();
        intializeAdDatastatus();

    }


    /**
     * Reads the category array and turns each item's albumId and catName into a BgData appended to
     * OptionActivity.bgDataArrayList. It never calls CallOptionscreen, so this reply alone does
     * not navigate; a JSON error keeps the items read so far.
     */
    private void setData() {
        if (!response.equalsIgnoreCase("")) {

            JSONObject jsonObj = null;
            JSONArray jsonArray = null;
            try {
                jsonObj = new JSONObject(response);
                jsonArray = jsonObj.getJSONArray("category");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String strCatID = c.getString("albumId");
                    String strCategory = c.getString("catName");
                    bgData = new BgData();
                    bgData.setAlbumid(strCatID);
                    bgData.setCategory(strCategory);
                    OptionActivity.bgDataArrayList.add(bgData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Replaces the sticker list and fills it from the same category, albumId and catName layout.
     * It catches every Exception and then calls CallOptionscreen in all cases, even on an empty
     * body or a failed parse.
     */
    private void setDataSticker() {
        if (!responseSticker.equalsIgnoreCase("")) {

            JSONObject jsonObj = null;
            JSONArray jsonArray = null;
            try {
                OptionActivity.bgDataArrayListsticker = new ArrayList<>();
                jsonObj = new JSONObject(responseSticker);
                jsonArray = jsonObj.getJSONArray("category");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);

                    String strCatID = c.getString("albumId");
                    String strCategory = c.getString("catName");

                    stickerData = new StickerData();
                    stickerData.setStickerid(strCatID);
                    stickerData.setStickercatogory(strCategory);
                    OptionActivity.bgDataArrayListsticker.add(stickerData);
                }
            } catch (Exception e) {
                Log.e("=>>>>>>>", "" + e.getMessage());
            }
        }
        CallOptionscreen();
    }

    /**
     * Works like setDataSticker for the status list, except that only JSONException is caught; it
     * too ends with CallOptionscreen.
     */
    public void setDataStatus() {
        if (!responseStatus.equalsIgnoreCase("")) {

            JSONObject jsonObj = null;
            JSONArray jsonArray = null;
            try {
                OptionActivity.bgDataArrayListstatus = new ArrayList<>();
                jsonObj = new JSONObject(responseStatus);
                jsonArray = jsonObj.getJSONArray("category");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    String strCatID = c.getString("albumId");
                    String strCategory = c.getString("catName");
                    statusData = new StatusData();
                    statusData.setStickerid(strCatID);
                    statusData.setStickercatogory(strCategory);
                    OptionActivity.bgDataArrayListstatus.add(statusData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CallOptionscreen();
    }

    /**
     * Builds an AdMob loader for app-install native ads using the unit id in the
     * nativeId_fullscreen string. On load it stores the ad in the static
     * FullScreenNativeActivity.nativeAppInstallAd. The listener callbacks are empty, so a failed
     * load leaves that field unchanged.
     */
    public static void nativeAdShow(Activity activity) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.nativeId_fullscreen));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {//admob native Ad
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                FullScreenNativeActivity.nativeAppInstallAd = nativeAppInstallAd;
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLoaded() {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().addTestDevice("4F7ACA816145385684CE45E7ED976F42").build());
    }

    /**
     * Only the first call after onCreate gets past the check; a later call from the other reply
     * does nothing, which keeps OptionActivity from opening twice.
     */
    public void CallOptionscreen() {
        if (!Flag) {
            Flag = true;
            AdsFlag = true;
            Intent myIntent = new Intent(getApplicationContext(), OptionActivity.class);
            startActivity(myIntent);
            finish();

        }


    }

    /**
     * With a 1000 ms timeout, a slow reply fails, and its failure handler moves the user on.
     */
    public void intializeAdData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1000);
        client.get("https://www.dropbox.com/s/qqu5r1aryky7qw1/CountryPlace.json?dl=1", new GenerateResponse());
    }

    public class GenerateResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            response = new String(bytes);
            Log.d("Constraints", "onSuccess: " + response);
            setData();
        }

        /**
         * On failure the same one-time hand-off as CallOptionscreen runs inline, so a network
         * error does not leave the user on the splash screen.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e("onFailure: ", statusCode + " <<====");
            if (!Flag) {
                Flag = true;
                AdsFlag = true;
                Intent myIntent = new Intent(getApplicationContext(), OptionActivity.class);
                startActivity(myIntent);
                finish();
            }
        }

    }

    /**
     * Same request pattern for the sticker list; its success path always ends in CallOptionscreen.
     */
    public void intializeAdDatasticker() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1000);
        client.get("https://www.dropbox.com/s/fy63xx3b9886wy9/stickers.json?dl=1", new GenerateResponseForSticker());
    }

    public class GenerateResponseForSticker extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            responseSticker = new String(bytes);
            Log.d("Constraints", "onSuccess1: " + responseSticker);
            setDataSticker();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e("onFailure: ", statusCode + " <<====");
            if (!Flag) {
                Flag = true;
                AdsFlag = true;
                Intent myIntent = new Intent(getApplicationContext(), OptionActivity.class);
                startActivity(myIntent);
                finish();
            }
        }

    }

    /**
     * Status list request; both its success and failure paths lead to the hand-off.
     */
    public void intializeAdDatastatus() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1000);
        client.get("https://www.dropbox.com/s/5rrpdys2p6gjita/status.json?dl=1", new GenerateResponseForStatus());

    }

    public class GenerateResponseForStatus extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            responseStatus = new String(bytes);
            Log.d("Constraints", "onSuccess1: " + responseStatus);
            setDataStatus();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            Log.e("onFailure: ", statusCode + " <<====");
            if (!Flag) {
                Flag = true;
                AdsFlag = true;
                Intent myIntent = new Intent(getApplicationContext(), OptionActivity.class);
                startActivity(myIntent);
                finish();
            }
        }

    }
}
