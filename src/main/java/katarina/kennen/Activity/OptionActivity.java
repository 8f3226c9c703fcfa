/*
 * Runs the app's home screen, where each button leads to a photo feature, a store page, an ad or
 * another screen. At creation it asks for storage and camera permission, schedules an hourly
 * notification alarm once, starts three HTTP fetches of category JSON into static lists shared
 * with other screens, and listens for connectivity changes to show or hide the gift button. A
 * picked gallery image goes one of two ways, chosen by the static IsOpen code set by the button
 * that was pressed. Code 1 sends the image straight to Eraserscreen. Codes 2 and 3 send it through
 * the uCrop cropper, copy the crop into Constant.SAVED_IMG_PATH, and then open StickerActivity or
 * StatusActivity. Back press shows a rate-or-exit dialog instead of closing the screen.
 */
package katarina.kennen.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yalantis.ucrop.UCrop;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import katarina.kennen.R;
import katarina.kennen.Utils.AdAppData;
import katarina.kennen.Utils.AdBannerSlideData;
import katarina.kennen.Utils.AdGameData;
import katarina.kennen.Utils.AdManager;
import katarina.kennen.Utils.Constant;
import katarina.kennen.Utils.FileUtils;
import katarina.kennen.Utils.FontTextView;
import katarina.kennen.Utils.LoginPreferenceManager;
import katarina.kennen.Utils.SendNotification;
import katarina.kennen.Utils.Utils;
import katarina.kennen.model.BgData;
import katarina.kennen.model.StatusData;
import katarina.kennen.model.StickerData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static category lists outlive this activity and are shared with other screens, and onCreate
     * fetches a list only while it is still empty, so each kind is normally downloaded once per
     * process.
     */
    public static ArrayList<BgData> bgDataArrayList = new ArrayList< BgData >();
    public static ArrayList<StickerData> bgDataArrayListsticker = new ArrayList< StickerData >();
    public static ArrayList<StatusData> bgDataArrayListstatus = new ArrayList< StatusData >();
    public static ArrayList<AdGameData> GameDataList;
    public static ArrayList<AdAppData> AppDataList;
    public static ArrayList<AdBannerSlideData> BannerAdsDataList;

    /**
     * Records which button opened the picker: 1 for the cutout button, 2 for stickers and 3 for
     * status. onActivityResult and copyFileToDownloads read it later to route the image, so it
     * must be set before Galleryview is called.
     */
    public static int IsOpen = 0;
    /**
     * When this is true, Init shows an interstitial once and then clears it.
     */
    public static boolean IsStoreBack = false;
    RelativeLayout rel_downloadbg, rel_gallerymoment;
    ImageView iv_cutout, iv_sticker, iv_status, iv_rate, iv_galleryads , iv_mywork , btngift;
    Animation animShake;
    AdView adView;
    /**
     * pos and catName are sent to StoreActivity as the "pos" and "catname" extras and are never
     * reassigned here. The catName locals inside the parse methods shadow this field.
     */
    int pos = 0;
    File imgFile;
    File selectedFile;
    private Uri selectedImageUri;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int SELECT_PICTURE_FROM_CAMERA = 9062;
    private static final int SELECT_PICTURE_FROM_GALLERY = 9072;

    /**
     * The crop output always goes to one cache file with this base name, so each new crop
     * overwrites the last one before the copy into the saved folder.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    Bitmap m_bitmap1;
    /**
     * Saved file name, chosen in startCropActivity and read later by copyFileToDownloads after the
     * crop result comes back.
     */
    String mImagename;
    String catName = "";
    /**
     * Screen size in pixels, set in Init and used as the target size when decoding a picked or
     * captured photo.
     */
    public int height;
    public int width;
    /**
     * Filled by GetCurrentimeDetail so that SetAlaramManager can start its alarm at the current
     * time of day.
     */
    int hour = 0, minute = 0, second = 0;

    private StickerData stickerData;
    private StatusData statusData;
    private BgData bgData;
    private String response, responseSticker, responseStatus;


    private NetworkChangeReceiver mNetworkReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isStoragePermissionGranted runs first and calls Init when permission is already held, so
        // Init can run twice during creation. The interstitial flags are cleared on the first run,
        // so at most one ad shows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.optionactivity);
        isStoragePermissionGranted();
        SetAlaramManager();

        // Other screens can ask for the gallery to open at once, which always uses the cutout
        // route (IsOpen 1). Without permission the chooser is skipped and a permission request is
        // sent instead.
        if (getIntent().getBooleanExtra("Isopengallery", false)) {
            if (isStoragePermissionGranted()) {
                IsOpen = 1;
                Galleryview();
            }
        }
        if (bgDataArrayListsticker.size() == 0) {
            intializeAdDatasticker();
        }
        if (bgDataArrayList.size() == 0) {
            intializeAdData();
        }
        if (bgDataArrayListstatus.size() == 0) {
            intializeAdDataStatus();
        }
        // The gift button has to be looked up here before the network receiver is registered,
        // because the receiver toggles its visibility.
        Init();
        mNetworkReceiver = new NetworkChangeReceiver();
        registerNetworkBroadcastForNougat();



    }

    /**
     * Binds the views, starts the shake animation on the gift button and records the screen size.
     * It then shows any pending interstitial. It is safe to call again after a permission grant
     * because it only reassigns the same fields and listeners.
     */
    public void Init() {

        btngift = findViewById(R.id.btngift);
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        btngift.startAnimation(animShake);
        btngift.setOnClickListener(this);

        rel_gallerymoment = findViewById(R.id.rel_banners);
        rel_downloadbg = findViewById(R.id.rel_downloadbg);
        iv_cutout = findViewById(R.id.iv_cutout);
        iv_sticker = findViewById(R.id.iv_sticker);
        iv_status = findViewById(R.id.iv_status);
        iv_rate = findViewById(R.id.iv_rate);
        iv_galleryads = findViewById(R.id.iv_galleryads);
        iv_mywork = findViewById(R.id.iv_mywork);

        iv_cutout.setOnClickListener(this);
        iv_sticker.setOnClickListener(this);
        iv_status.setOnClickListener(this);
        iv_rate.setOnClickListener(this);
        iv_galleryads.setOnClickListener(this);
        rel_downloadbg.setOnClickListener(this);
        rel_gallerymoment.setOnClickListener(this);
        iv_mywork.setOnClickListener(this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;


        ShowInterstials();
        ShowInterstialBacktoStore();

    }

    /**
     * The flag is set elsewhere and checked only here. nextInt(3) returns 0, 1 or 2 and the ad
     * shows only on 1, which is about one entry in three. The flag is cleared either way, so a
     * second call does nothing until it is set again.
     */
    public void ShowInterstials() {
        if (splashscreenactivity.AdsFlag) {
            Random random = new Random();
            int AdsPostion = 1;
            int myRandom = random.nextInt(3);

            if (myRandom == AdsPostion) {
                final AdManager manager = AdManager.getInstance();
                InterstitialAd interstitialAd = manager.getAd();
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                // A new ad starts loading whether or not one was shown, so a loaded ad is ready
                // for the next chance.
                manager.createAd(getApplicationContext());
            }
            splashscreenactivity.AdsFlag = false;
        }
    }

    /**
     * Shows the shared interstitial once after the user returns from the store flow, then starts
     * loading the next one.
     */
    public void ShowInterstialBacktoStore() {
        if (IsStoreBack) {
            final AdManager manager = AdManager.getInstance();
            InterstitialAd interstitialAd = manager.getAd();
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            IsStoreBack = false;
            manager.createAd(getApplicationContext());
        }
    }

    /**
     * Loads a banner with a fresh AdManager instance rather than the shared one that the
     * interstitial methods use.
     */
    public void LoadBanners() {
        adView = findViewById(R.id.adView);
        AdManager manager = new AdManager();
        manager.LoadBanner(adView);
    }

    @Override
    public void onClick(View view) {

        // The three photo buttons differ only in the IsOpen code they set. The gallery result
        // later routes on that code.
        switch (view.getId()) {
            case R.id.iv_galleryads:
                GalleryAds();
                break;
            case R.id.iv_cutout:
                IsOpen = 1;
                Galleryview();
                break;
            case R.id.iv_status:
                IsOpen = 3;
                Galleryview();
                break;
            case R.id.iv_sticker:
                IsOpen = 2;
                Galleryview();
                break;
            case R.id.iv_rate:
                RateUs();
                break;
            case R.id.rel_downloadbg:
                // Any exception from starting the store screen is swallowed, so a failed launch
                // leaves the user here with no message.
                try {
                    OpenDownloadStore();
                } catch (Exception e) {
                }
                break;
            case R.id.rel_banners:
                GalleryMoments();
                break;
            case R.id.iv_mywork:
                // Unlike the other buttons, this one closes the home screen after launching the
                // next one.
                startActivity(new Intent(getApplicationContext(), Mywork_Activity.class));
                finish();
                break;
            case R.id.btngift:
                startActivity(new Intent(getApplicationContext(),TopAdsStorescreen.class));
                break;
        }

    }

    public void OpenDownloadStore() {
        Intent mainIntent = new Intent(OptionActivity.this, StoreActivity.class);
        mainIntent.putExtra("pos", pos);
        mainIntent.putExtra("catname", catName);
        Log.d("Constraints", "ChangeActivity: " + catName);
        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(OptionActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom).toBundle();
        // Request code 101 is passed, but onActivityResult has no branch for it, so a result from
        // the store is ignored here.
        startActivityForResult(mainIntent, 101, bndlanimation);
    }

    /**
     * The timeout of 1000 ms is short, so a slow network ends in onFailure, which only logs and
     * leaves the list empty. The next onCreate then tries the fetch again.
     */
    public void intializeAdData() {

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1000);
        client.get("https://content.example/CountryPlace.json?dl=1", new GenerateResponse());

    }

    public void intializeAdDatasticker() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1000);
        client.get("https://content.example/stickers.json?dl=1", new GenerateResponseForSticker());
    }

    public void intializeAdDataStatus() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1000);
        client.get("https://content.example/status.json?dl=1", new GenerateResponseForStatus());
    }

    /**
     * Each handler keeps the raw body in a field and parses it. The bytes are decoded with the
     * platform default charset, which is UTF-8 on Android.
     */
    public class GenerateResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            response = new String(responseBody);
            Log.d("Constraints", "onSuccess: " + response);
            setData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e("onFailure: ", statusCode + " <<====");
        }
    }

    public class GenerateResponseForSticker extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            responseSticker = new String(responseBody);
            Log.d("Constraints", "onSuccess: " + responseSticker);
            setDataSticker();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e("onFailure: ", statusCode + " <<====");
        }
    }

    public class GenerateResponseForStatus extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            responseStatus = new String(responseBody);
            Log.d("Constraints", "onSuccess: " + responseStatus);
            setDataStatus();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e("onFailure: ", statusCode + " <<====");
        }
    }

    /**
     * Expects an object whose "category" array holds objects with string fields "albumId" and
     * "catName". A blank body is skipped, and a list that is already filled is never refilled.
     */
    private void setData() {
        if (!response.equalsIgnoreCase("")) {
            try {
                if (bgDataArrayList != null && bgDataArrayList.size() <= 0) {
                    // Entries go straight into the shared list. If a later element lacks a field,
                    // getString throws and the loop stops, but the entries added before it stay.
                    // For example, if element 3 of 5 fails, the list keeps 2 entries and is not
                    // fetched again because it is no longer empty.
                    JSONObject result = new JSONObject(response);
                    JSONArray jsonArray = result.getJSONArray("category");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject personObj = jsonArray.getJSONObject(i);
                        String albumId = personObj.getString("albumId");
                        String catName = personObj.getString("catName");


                        bgData = new BgData();
                        bgData.setAlbumid(albumId);
                        bgData.setCategory(catName);

                        bgDataArrayList.add(bgData);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setDataSticker() {
        if (!responseSticker.equalsIgnoreCase("")) {
            try {
                if (bgDataArrayListsticker != null && bgDataArrayListsticker.size() <= 0) {
                    // Unlike setData, this swaps in a new list before parsing. Any screen still
                    // holding the old reference keeps the old, empty list.
                    bgDataArrayListsticker = new ArrayList<StickerData>();
                    JSONObject result = new JSONObject(responseSticker);
                    JSONArray jsonArray = result.getJSONArray("category");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject personObj = jsonArray.getJSONObject(i);
                        String albumId = personObj.getString("albumId");
                        String catName = personObj.getString("catName");
                        stickerData = new StickerData();
                        stickerData.setStickerid(albumId);
                        stickerData.setStickercatogory(catName);
                        bgDataArrayListsticker.add(stickerData);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setDataStatus() {
        if (!responseStatus.equalsIgnoreCase("")) {
            try {
                if (bgDataArrayListstatus != null && bgDataArrayListstatus.size() <= 0) {
                    // Same parsing as the sticker list. The status entries reuse the sticker-style
                    // setters for id and category.
                    bgDataArrayListstatus = new ArrayList<StatusData>();
                    JSONObject result = new JSONObject(responseStatus);
                    JSONArray jsonArray = result.getJSONArray("category");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject personObj = jsonArray.getJSONObject(i);
                        String albumId = personObj.getString("albumId");
                        String catName = personObj.getString("catName");

                        statusData = new StatusData();
                        statusData.setStickerid(albumId);
                        statusData.setStickercatogory(catName);

                        bgDataArrayListstatus.add(statusData);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shares a fixed temp.jpg at the external storage root through the FileProvider authority
     * package name + ".provider". The camera result branch rebuilds the URI from the same imgFile,
     * so this field must still be set when the result arrives.
     */
    public void Cameraview() {
        if (isStoragePermissionGranted()) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imgFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            Uri outputUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imgFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            startActivityForResult(cameraIntent, SELECT_PICTURE_FROM_CAMERA);
        }
    }

    /**
     * The chooser returns a content URI in data.getData(), which onActivityResult decodes or
     * converts to a file.
     */
    public void Galleryview() {
        Intent openGalleryIntent = new Intent();
        openGalleryIntent.setType("image/*");
        openGalleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(openGalleryIntent, "Select Picture"), SELECT_PICTURE_FROM_GALLERY);
    }

    /**
     * Opens the Play Store app first. If nothing handles market: links, ActivityNotFoundException
     * is caught and the same listing opens as a web URL.
     */
    public void RateUs() {
        final String appName = this.getPackageName();

        try {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + appName)));
        } catch (ActivityNotFoundException e) {
            this.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + appName)));
        }

    }

    public void GalleryMoments() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=photography.blackgallery.android")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=")));
        }

    }

    public void GalleryAds() {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=")));
        }

    }

    /**
     * Returns true only when both WRITE_EXTERNAL_STORAGE and CAMERA are granted. Below API 23 they
     * are granted at install, so it is always true there.
     * On false a request is sent and its answer arrives in onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        // The check needs both permissions, so a user who allows only storage still gets false and
        // another request on the next call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Init();
                return true;
            } else {
                Get_CameraAndStorage_Permission();
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Init();
            return true;
        }
    }

    /**
     * Builds the list of missing permissions and requests all of them with request code 1. The
     * rationale flag only picks a branch, and both branches send the same request, so the result
     * always reaches onRequestPermissionsResult with code 1.
     */
    private void Get_CameraAndStorage_Permission() {
        // Marshmallow+
        List<String> permissionsNeeded = new ArrayList<>();
        final List<String> permissionsList = new ArrayList<>();

        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Read Storage");
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                for (int i = 0; i < 1; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
                    }
                }
                return;
            }
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 1);
                }
                return;
            }
        }
    }

    /**
     * Adds the permission to the list when it is not held. Returns false only when it is missing
     * and no rationale should be shown, which happens on a first request or after "don't ask
     * again". In every other case it returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e("requestcode", String.valueOf(grantResults));

        // Only the first result is read, which is the first permission in the requested list. If
        // both were missing, that is storage. If only camera was missing, that entry is camera. A
        // grant of that one permission reruns Init.
        if (permissions.length >= 1) {
            int storage = grantResults[0];
            if (storage == PackageManager.PERMISSION_GRANTED) {
                Init();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled pickers and crops return a result other than RESULT_OK and are ignored
        // entirely.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE_FROM_GALLERY) {

                if (data.getData() != null) {
                    selectedImageUri = data.getData();
                }

                // In the cutout route the bitmap is decoded at screen size and handed to
                // Eraserscreen through a static setter before that screen starts, so it must be
                // set first. When a native ad is loaded, the ad screen is started after the eraser
                // so it sits on top of it.
                if (IsOpen == 1) {
                    try {

                        Bitmap bmStamp = Constant.getBitmapFromUri(this, data.getData(), width, height);
                        Eraserscreen.setFaceBitmap(bmStamp);
                        if (FullScreenNativeActivity.nativeAppInstallAd != null) {
                            startActivity(new Intent(OptionActivity.this, Eraserscreen.class));
                            startActivity(new Intent(OptionActivity.this, FullScreenNativeActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(OptionActivity.this, Eraserscreen.class));
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {

                        // The sticker and status routes need a real file path for uCrop, so the
                        // content URI is resolved to a File first. An exception here is only
                        // logged and no crop opens.
                        selectedFile = FileUtils.getFile(OptionActivity.this, selectedImageUri);
                        Uri sourceUri = Uri.fromFile(selectedFile);
                        startCropActivity(sourceUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // This is a separate if from the gallery branch. A gallery result matches neither the
            // camera code nor UCrop.REQUEST_CROP, so it never reaches the crop handler.
            if (requestCode == SELECT_PICTURE_FROM_CAMERA) {
                try {
                    Uri capturedImageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imgFile);
                    Bitmap bmStamp = Constant.getBitmapFromUri(this, capturedImageUri, width, height);
                    Eraserscreen.setFaceBitmap(bmStamp);
                    startActivity(new Intent(OptionActivity.this, Eraserscreen.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
    }


    /////////////////////////////////////// Crop library code ///////////////////////////////////////////////

    private void startCropActivity(@NonNull Uri uri) {

        // Makes sure the saved-images folder exists before the crop, since the cropped copy is
        // written there afterwards.
        File folder = new File(Constant.SAVED_IMG_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The final name comes from the current time in milliseconds, e.g. "image" + millis +
        // ".png". It is fixed before the crop starts so that copyFileToDownloads and the next
        // screen use the same name.
        mImagename = "image" + Calendar.getInstance().getTimeInMillis() + ".png";

        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + ".png";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

        uCrop.start(OptionActivity.this);
    }

    /**
     * A null output URI, which uCrop gives when no output is present, ends the flow quietly.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            saveCroppedImage(resultUri);
        }
    }

    /**
     * Only file: URIs are copied and anything else is ignored. A failed copy keeps the user on this
     * screen with a message.
     */
    private void saveCroppedImage(Uri resultUri) {
        // If the scheme is null, the equals call throws here and not inside the try block.
        if (resultUri != null && resultUri.getScheme().equals("file")) {
            try {
                copyFileToDownloads(resultUri);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the crop from the cache into Constant.SAVED_IMG_PATH under mImagename, asks the media
     * scanner to index it, and then opens the editor that matches IsOpen. It throws on any I/O
     * failure, and saveCroppedImage turns that into a toast.
     */
    private void copyFileToDownloads(Uri croppedFileUri) throws Exception {

        File downloadsDirectoryPath = new File(Constant.SAVED_IMG_PATH);
        File filePath = new File(croppedFileUri.getPath());

        File destFile = new File(downloadsDirectoryPath, mImagename);
        // Any older file with the same name is removed first, so the copy fully replaces it.
        if (destFile.exists()) {
            destFile.delete();
        }

        try (FileInputStream in = new FileInputStream(filePath);
             FileOutputStream out = new FileOutputStream(destFile)) {

            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            // transferTo copies the whole source size in one call. The try-with-resources closes
            // both streams, and with them their channels, even if the copy throws.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }

        // The first two broadcasts point at the storage root, and the last one points at the saved
        // file itself, so the new image shows up in gallery apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destFile.getAbsolutePath()))));

        // Both editors get the name twice, once through a static setter and once through the "img"
        // extra, and always start at position 0 with category "India". Only codes 2 and 3 are
        // routed, so any other IsOpen value ends here with the file saved and no screen change.
        if (IsOpen == 2) {
            StickerActivity.SetImageName(mImagename);
            Intent mainIntent = new Intent(OptionActivity.this, StickerActivity.class);
            mainIntent.putExtra("pos", 0);
            mainIntent.putExtra("img", mImagename);
            mainIntent.putExtra("catname", "India");
            Log.d("Constraints", "ChangeActivity: India");
            Bundle bndlanimation =
                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_top,
                            R.anim.slide_in_bottom).toBundle();
            startActivityForResult(mainIntent, 101, bndlanimation);
            finish();
        } else if (IsOpen == 3) {
            StatusActivity.SetImageName(mImagename);
            Intent mainIntent = new Intent(OptionActivity.this, StatusActivity.class);
            mainIntent.putExtra("pos", 0);
            mainIntent.putExtra("img", mImagename);
            mainIntent.putExtra("catname", "India");
            Log.d("Constraints", "ChangeActivity: India");
            Bundle bndlanimation =
                    ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_top,
                            R.anim.slide_in_bottom).toBundle();
            startActivityForResult(mainIntent, 101, bndlanimation);
            finish();
        }

    }

    ///////////////////////////////////////////////// Exit App /////////////////////////////////////

    @Override
    public void onBackPressed() {

        DialogExit();

    }

    public void DialogExit() {
        // The background is black with alpha 70 out of 255, about 27 percent opaque, so the home
        // screen stays visible behind the dialog.
        final Dialog dialog = new Dialog(OptionActivity.this, R.style.GdxTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        colorDrawable.setAlpha(70);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.setContentView(R.layout.dialog_rateuspopup);
        // Back or an outside touch just dismisses the dialog, the same as the "no" button.
        dialog.setCancelable(true);
        FontTextView txtdialogtxt = dialog.findViewById(R.id.txtdialogs);
        txtdialogtxt.setText("If you enjoy using this app,would you mind taking moment to tare it ? it won't take more than a minute.Thank you for your support!");

        RelativeLayout relno = dialog.findViewById(R.id.relno);
        RelativeLayout relnothanks = dialog.findViewById(R.id.rel_nothanks);
        RelativeLayout relwait = dialog.findViewById(R.id.relratenow);


        relno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        relnothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // System.exit(0) ends the whole process, including any other screens in the task.
                System.exit(0);
                OptionActivity.this.finish();
            }
        });


        relwait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                RateUs();

            }
        });
        dialog.show();
    }

    ///////////////////////////////////////////// Alarm Manager Noification //////////////

    public void SetAlaramManager() {
        GetCurrentimeDetail();
        System.out.println("=>>>" + hour + ":" + minute + ":" + second);
        boolean IsSet = LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utils.ISalaramSet, false);
        if (!IsSet) {
            // The calendar is set to the same hour, minute and second as now, so the first alarm
            // fires almost at once. At 14:05:30, for example, it fires at about 14:05:30 and then
            // each hour after that.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, second);
            Intent intent = new Intent(OptionActivity.this, SendNotification.class);
            // Request code 0 with FLAG_UPDATE_CURRENT always refers to the same pending service
            // intent, so a repeat call would update that intent rather than add a second one.
            PendingIntent pendingIntent = PendingIntent.getService(OptionActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager service = (AlarmManager) getSystemService(ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device. setRepeating delivers to the
            // SendNotification service about every hour.
            service.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HOUR, pendingIntent);
            LoginPreferenceManager.SavebooleanData(getApplicationContext(), Utils.ISalaramSet, true);
        }


    }

    public void GetCurrentimeDetail() {
        Calendar calender = Calendar.getInstance();
        calender.setTime(new Date());
        hour = calender.get(Calendar.HOUR_OF_DAY);
        minute = calender.get(Calendar.MINUTE);
        second = calender.get(Calendar.SECOND);
    }

//////////////////////////////////////////////Check Online Condition /////////////////////////////////////

    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                if (isOnline(context)) {
                    showGiftButton(true);
                    Log.e("jordan", "Online Connect Intenet ");
                } else {
                    showGiftButton(false);
                    Log.e("jordan", "Conectivity Failure !!! ");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        /**
         * getActiveNetworkInfo can return null when there is no active network, which counts as
         * offline.
         */
        private boolean isOnline(Context context) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                //should check null because in airplane mode it will be null
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                return (netInfo != null && netInfo.isConnected());
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Both branches register the same filter, so the receiver is active only from API 23 on. Below
     * that it is never registered and the gift button keeps its layout visibility.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered in onCreate from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            unregisterReceiver(mNetworkReceiver);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the button also gives up its layout space while offline.
     */
    public void showGiftButton(boolean value) {
        if (value) {
            btngift.setVisibility(View.VISIBLE);
        } else
            btngift.setVisibility(View.GONE);
    }
}
