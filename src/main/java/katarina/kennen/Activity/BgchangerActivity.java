/*
 * Lets the user place an image as a movable StickerView over a background, choose the background
 * from category tabs, and save the result as a file. setFaceBitmap must store the image path
 * before launch; onCreate decodes that path and adds the first sticker. After a short delay, the
 * tabs and pager are built from the shared static OptionActivity.bgDataArrayList, and the
 * categories are fetched over HTTP first when that list is empty. Click and setbgImage swap the
 * background. Saving takes a snapshot of image_layout, writes it on a background thread through
 * SaveImageTask, stores the path in newfilepath and ShareActivity.photopath, and then opens
 * ShareActivity.
 */
package katarina.kennen.Activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import katarina.kennen.Fragments.CategoryFragment;
import katarina.kennen.R;
import katarina.kennen.Utils.Constant;
import katarina.kennen.Utils.AppController;
import katarina.kennen.Utils.Utils;
import katarina.kennen.abner.stickerdemo.view.StickerView;
import katarina.kennen.model.BgData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BgchangerActivity extends AppCompatActivity implements View.OnClickListener {
    static CollapsingToolbarLayout collapsingToolbarLayout;
    static Bitmap realbitmap;
    /**
     * Holds the file path of the last successful save; it is written by SaveImageTask.saveBitmap.
     */
    public static String newfilepath = "";
    private static String originalimage;
    AdView adView;
    private SimpleFragmentPagerAdapter adapter;
    private ImageView back;
    ImageView background;
    String catName;
    private String folder;
    private int height;
    private RelativeLayout image_layout;
    String imgPath;
    String mImagename;
    /**
     * The sticker that currently shows edit controls; it stays null until the first sticker is
     * added.
     */
    private StickerView mCurrentView;
    /**
     * Read from the "pos" extra and only logged.
     */
    String position;
    private String response;
    /**
     * Index of the last selected tab; onTabUnselected reads it to reset that tab's colour to
     * white.
     */
    int selectPos = 0;
    ImageView save;
    SpinKitView spin_kit;
    SpinKitView spin_kit1;
    public SpinKitView spin_kitviews;
    private TabLayout tabLayout;
    TextView tv;
    TextView txt_loading;
    private ViewPager viewPager;
    private int width;
    /**
     * Stickers in the order they were added; onTop moves a sticker to the end of this list.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * Replaced by setData with a new instance for each parsed category before it is added to the
     * shared list.
     */
    private BgData bgData = new BgData();

    /**
     * Only the path is used later, because onCreate decodes the image from originalimage; the str
     * argument is not read.
     */
    public static void setFaceBitmap(String ppath, String str, Bitmap bitmap) {
        originalimage = ppath;
        realbitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cordinarstwo);
        this.spin_kit = findViewById(R.id.spin_kit);
        this.spin_kit.setVisibility(View.GONE);
        this.spin_kitviews = findViewById(R.id.spin_kitviews);
        this.adView = findViewById(R.id.adView);
        this.background = findViewById(R.id.background);
        try {
            // Utils.FilePath_Img is the image chosen in FullScreenImageViewerActivity; it becomes
            // the first background only if the file still exists, and any Glide exception leaves
            // the background as the layout defines it.
            if (Utils.FilePath_Img != null && new File(Utils.FilePath_Img).exists()) {
                Glide.with(getApplicationContext()).load(Utils.FilePath_Img).into(this.background);
            }
        } catch (Exception unused) {
        }
        this.image_layout = findViewById(R.id.image_layout);
        // A tap on the layout outside the stickers hides the edit frame but keeps mCurrentView, so
        // a later onEdit can still switch stickers.
        this.image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BgchangerActivity.this.setCurrentEditFalse(BgchangerActivity.this.mCurrentView);
            }
        });
        // Both extras are null when the caller does not send them; a null catName just matches no
        // tab in init.
        this.position = getIntent().getStringExtra("pos");
        this.catName = getIntent().getStringExtra("catname");
        Log.d("Constraints", "onCreate: " + this.position);
        // After 200 ms, init builds the tabs from bgDataArrayList as it is then. The fetch started
        // here is asynchronous; setData builds them again once its results are in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is static, so categories loaded earlier by OptionActivity or by an
                // earlier visit are reused and no new request is made.
                if (OptionActivity.bgDataArrayList.size() == 0) {
                    BgchangerActivity.this.intializeAdData();
                }
                BgchangerActivity.this.init();
            }
        }, 200L);
        // The screen size becomes the layout size of every sticker added later, so it must be read
        // before addStickerView runs below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.width = displayMetrics.widthPixels;
        this.height = displayMetrics.heightPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(originalimage, options);
        // When the path is missing or does not decode, no sticker is added and mCurrentView stays
        // null.
        if (bitmap != null) {
            addStickerView(bitmap);
        }
    }

    /**
     * The drawing cache paints image_layout with its background and every sticker into one bitmap.
     * The copy is made before the cache is disabled, because disabling it frees the cache. The
     * view must already be laid out.
     */
    public Bitmap getBitmap() {
        this.image_layout.setDrawingCacheEnabled(true);
        this.image_layout.buildDrawingCache(true);
        this.image_layout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(this.image_layout.getDrawingCache());
        this.image_layout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Adds a screen-sized sticker, appends it to mViews and makes it the only one in edit mode.
     * Delete removes it from both the list and the layout, so the two stay in step.
     */
    private void addStickerView(final Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                BgchangerActivity.this.mViews.remove(stickerView);
                BgchangerActivity.this.image_layout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is not null here, because every sticker is made current when it is
                // added.
                BgchangerActivity.this.mCurrentView.setInEdit(false);
                BgchangerActivity.this.mCurrentView = stickerView;
                BgchangerActivity.this.mCurrentView.setInEdit(true);
            }

            // Adds a copy of the bitmap on top, then moves stickerView to the end of mViews. Only
            // the list order changes, not the child order in image_layout.
            @Override
            public void onTop(StickerView stickerView) {
                // Example: with mViews [A, B], onTop on A appends a copy C, giving [A, B, C]; A is
                // then removed and re-added, giving [B, C, A].
                BgchangerActivity.this.addStickerViewcopy(bitmap);
                int position = BgchangerActivity.this.mViews.indexOf(stickerView);
                if (position == BgchangerActivity.this.mViews.size() - 1) {
                    return;
                }
                StickerView sticker = (StickerView) BgchangerActivity.this.mViews.remove(position);
                BgchangerActivity.this.mViews.add(BgchangerActivity.this.mViews.size(), sticker);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.width, this.height);
        Log.d("Constraints", "addStickerView: " + this.width + "." + this.height);
        this.image_layout.addView(stickerView, layoutParams);
        this.mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Builds a sticker just as addStickerView does, except that its onTop adds the copy through
     * addStickerView, so the two methods call each other in turn.
     */
    private void addStickerViewcopy(final Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                BgchangerActivity.this.mViews.remove(stickerView);
                BgchangerActivity.this.image_layout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                BgchangerActivity.this.mCurrentView.setInEdit(false);
                BgchangerActivity.this.mCurrentView = stickerView;
                BgchangerActivity.this.mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                BgchangerActivity.this.addStickerView(bitmap);
                int position = BgchangerActivity.this.mViews.indexOf(stickerView);
                if (position == BgchangerActivity.this.mViews.size() - 1) {
                    return;
                }
                StickerView sticker = (StickerView) BgchangerActivity.this.mViews.remove(position);
                BgchangerActivity.this.mViews.add(BgchangerActivity.this.mViews.size(), sticker);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.width, this.height);
        Log.d("Constraints", "addStickerView: " + this.width + "." + this.height);
        this.image_layout.addView(stickerView, layoutParams);
        this.mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Turns off the previous sticker's edit mode first, so at most one sticker shows edit
     * controls.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (this.mCurrentView != null) {
            this.mCurrentView.setInEdit(false);
        }
        this.mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Acts on mCurrentView, not on its argument, and keeps the reference so the sticker can be
     * made current again.
     */
    private void setCurrentEditFalse(StickerView stickerView) {
        if (this.mCurrentView != null) {
            this.mCurrentView.setInEdit(false);
        }
    }

    /**
     * Builds a new adapter and new tab views from the shared list each time it runs, which is
     * after the 200 ms delay and again in setData. setupWithViewPager makes one tab per list
     * entry, so an empty list gives no tabs.
     */
    private void init() {
        this.save = findViewById(R.id.save);
        this.txt_loading = findViewById(R.id.txt_loading);
        this.spin_kit1 = findViewById(R.id.spin_kit1);
        this.back = findViewById(R.id.back);
        this.tabLayout = findViewById(R.id.tabs);
        this.viewPager = findViewById(R.id.viepager);
        this.back.setOnClickListener(this);
        this.save.setOnClickListener(this);
        this.adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.adapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.txt_loading.setVisibility(View.GONE);
        this.spin_kit1.setVisibility(View.GONE);
        // Keeps every category page alive. With zero tabs, ViewPager raises a limit below 1 to its
        // default of 1.
        this.viewPager.setOffscreenPageLimit(this.tabLayout.getTabCount());
        this.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.Transparent));
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            View tabOne = LayoutInflater.from(this).inflate(R.layout.texttab_layout, null);
            TextView tabTextView = tabOne.findViewById(R.id.tabTxt);
            tabTextView.setText("" + OptionActivity.bgDataArrayList.get(i).getCategory());
            tabTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Poppins-Regular.otf"));
            tabTextView.setAllCaps(true);
            // The pager starts on item 0, so the first tab gets the highlight colour when it is
            // built.
            if (i == 0) {
                tabTextView.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }
            this.tabLayout.getTabAt(i).setCustomView(tabOne);
        }
        this.tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BgchangerActivity.this.selectPos = BgchangerActivity.this.tabLayout.getSelectedTabPosition();
                TextView tabTextView = BgchangerActivity.this.tabLayout.getTabAt(BgchangerActivity.this.selectPos).getCustomView().findViewById(R.id.tabTxt);
                tabTextView.setText("" + OptionActivity.bgDataArrayList.get(BgchangerActivity.this.selectPos).getCategory());
                tabTextView.setTextColor(BgchangerActivity.this.getResources().getColor(R.color.ic_tintcolor));
            }
        });
        // TabLayout calls onTabUnselected before onTabSelected, so selectPos still holds the old
        // index when the previous tab is reset to white.
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                BgchangerActivity.this.selectPos = BgchangerActivity.this.tabLayout.getSelectedTabPosition();
                TextView tabTextView = BgchangerActivity.this.tabLayout.getTabAt(BgchangerActivity.this.selectPos).getCustomView().findViewById(R.id.tabTxt);
                tabTextView.setText("" + OptionActivity.bgDataArrayList.get(BgchangerActivity.this.selectPos).getCategory());
                tabTextView.setTextColor(BgchangerActivity.this.getResources().getColor(R.color.ic_tintcolor));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTextView = BgchangerActivity.this.tabLayout.getTabAt(BgchangerActivity.this.selectPos).getCustomView().findViewById(R.id.tabTxt);
                tabTextView.setText("" + OptionActivity.bgDataArrayList.get(BgchangerActivity.this.selectPos).getCategory());
                tabTextView.setTextColor(BgchangerActivity.this.getResources().getColor(R.color.white));
            }
        });
        // A probe that holds only the category name; contains and indexOf compare through BgData's
        // equals, so the tab is found only if equals compares categories.
        BgData bgData = new BgData();
        bgData.setCategory(this.catName);
        Log.d("Constraints", "init: 424546546   " + OptionActivity.bgDataArrayList.size() + this.catName);
        for (int i = 0; i < OptionActivity.bgDataArrayList.size(); i++) {
            Log.d("Constraints", "init: fmkv   " + OptionActivity.bgDataArrayList.get(i).getCategory());
        }
        if (OptionActivity.bgDataArrayList.size() != 0 && OptionActivity.bgDataArrayList.contains(bgData)) {
            this.viewPager.setCurrentItem(OptionActivity.bgDataArrayList.indexOf(bgData));
        }
    }

    /**
     * A public entry point that forwards to setbgImage unchanged.
     */
    public void Click(String albumid, String url, int image) {
        setbgImage(albumid, url, image);
    }

    /**
     * Chooses the source in order: a resource id when image is not -1, otherwise url, otherwise
     * albumid used as the load target. For example, Click("x", null, -1) loads "x". Any exception
     * leaves the background as it was.
     */
    public void setbgImage(String albumid, String url, int image) {
        try {
            if (image != -1) {
                Bitmap bitmap = BitmapFactory.decodeResource(AppController.getContext().getResources(), image);
                this.background.setImageBitmap(bitmap);
            } else if (url == null) {
                Glide.with(this).asBitmap().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).load(albumid).into(this.background);
            } else {
                Glide.with(this).asBitmap().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).load(url).into(this.background);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * The request is asynchronous with a 1000 ms timeout. The handler is created on the main
     * thread, so the library delivers its callbacks there, which setData needs because it touches
     * views.
     */
    public void intializeAdData() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(1000);
        asyncHttpClient.get("https://data.example/CountryPlace.txt?dl=1", new GenerateResponse());
    }

    public class GenerateResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with the platform default charset; setData runs only after response has been
            // set here, so response is never null there.
            BgchangerActivity.this.response = new String(responseBody);
            Log.d("Constraints", "onSuccess: " + BgchangerActivity.this.response);
            BgchangerActivity.this.setData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // On failure the shared list stays as it was and the tabs built earlier stay in place.
            Log.e("onFailure: ", statusCode + " <<====");
        }
    }

    /**
     * Expects {"category":[{"albumId":..,"catName":..}]}. It parses only while the shared list is
     * empty, so a second reply adds no duplicates. A JSONException stops at the bad entry, keeps
     * the entries before it, and init still runs.
     */
    private void setData() {
        if (!this.response.equalsIgnoreCase("")) {
            try {
                if (OptionActivity.bgDataArrayList != null && OptionActivity.bgDataArrayList.size() <= 0) {
                    JSONArray jsonArray = new JSONObject(this.response).getJSONArray("category");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String albumId = jsonObject.getString("albumId");
                        String category = jsonObject.getString("catName");
                        this.bgData = new BgData();
                        this.bgData.setAlbumid(albumId);
                        this.bgData.setCategory(category);
                        OptionActivity.bgDataArrayList.add(this.bgData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The pager and tabs were built before this reply, so they are built again from the
            // filled list. The old listener would meet the new tabs before their custom views.
            this.tabLayout.setOnTabSelectedListener(null);
            init();
        }
    }

    /**
     * Serves pages from the shared list. Each getItem call makes a new CategoryFragment with "id",
     * "name" and "name1" arguments, and fragment keeps only the last one made.
     */
    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        Fragment fragment = null;

        public SimpleFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            this.fragment = new CategoryFragment();
            bundle.putString("id", OptionActivity.bgDataArrayList.get(i).getAlbumid());
            bundle.putString("name", OptionActivity.bgDataArrayList.get(i).getCategory());
            bundle.putString("name1", BgchangerActivity.this.catName);
            this.fragment.setArguments(bundle);
            // The page spinner is hidden as soon as the first page is created.
            BgchangerActivity.this.spin_kitviews.setVisibility(View.GONE);
            return this.fragment;
        }

        @Override
        public int getCount() {
            return OptionActivity.bgDataArrayList.size();
        }

        /**
         * POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return OptionActivity.bgDataArrayList.get(i).getCategory();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.save) {
            this.spin_kit.setVisibility(View.VISIBLE);
            // Edit mode is cleared before the snapshot so the sticker's edit controls are not in
            // the saved image.
            setCurrentEditFalse(this.mCurrentView);
            // Clearing the shared path stops the next screen that reads it from loading this image
            // as its background again.
            Utils.FilePath_Img = null;
            // The snapshot is taken here on the main thread; only the file writing runs in the
            // task.
            new SaveImageTask(getBitmap()).execute();
        }
    }

    /**
     * Writes the bitmap in doInBackground and reports back on the main thread in onPostExecute,
     * which hides the spinner and either shows a toast or opens ShareActivity.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, Bitmap> {
        Bitmap bmp;

        @Override
        protected void onPreExecute() {
        }

        public SaveImageTask(Bitmap bitmap) {
            this.bmp = bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // null tells onPostExecute that the image was not saved.
            return saveBitmap(this.bmp) ? this.bmp : null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            BgchangerActivity.this.spin_kit.setVisibility(View.GONE);
            if (bitmap == null) {
                Toast.makeText(BgchangerActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            ActivityOptions options = ActivityOptions.makeCustomAnimation(BgchangerActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom);
            Intent intent = new Intent(BgchangerActivity.this, ShareActivity.class);
            BgchangerActivity.this.startActivity(intent, options.toBundle());
        }

        /**
         * Imagepath first picks a new file name. The bitmap is written as JPEG at quality 100, and
         * the media scanner broadcast makes the file visible to gallery apps. On success the path
         * is published to both static fields; any IOException returns false, which shows the "not
         * saved" toast.
         */
        private boolean saveBitmap(Bitmap bitmap) {
            BgchangerActivity.this.Imagepath();
            try {
                File file = new File(Constant.SAVED_IMG_PATH);
                if (!file.exists()) {
                    file.mkdir();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(BgchangerActivity.this.imgPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.close();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(BgchangerActivity.this.imgPath)));
                BgchangerActivity.this.sendBroadcast(intent);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, byteArrayOutputStream);
                byteArrayOutputStream.toByteArray();
                BgchangerActivity.newfilepath = BgchangerActivity.this.imgPath;
                ShareActivity.photopath = BgchangerActivity.this.imgPath;
                return true;
            } catch (IOException unused) {
                return false;
            }
        }
    }

    /**
     * The name comes from the current time in milliseconds, so a time of 123 gives "image123.png".
     * The folder and the name are joined with no separator, so SAVED_IMG_PATH must end with one
     * for the file to land inside the folder.
     */
    public void Imagepath() {
        File file = new File(Constant.SAVED_IMG_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        this.mImagename = "image" + Calendar.getInstance().getTimeInMillis() + ".png";
        this.imgPath = Constant.SAVED_IMG_PATH + this.mImagename;
    }
}
