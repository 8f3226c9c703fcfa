/*
 * Lets the user place image stickers over a cropped photo, then flattens the layout into a JPEG
 * and opens the share screen. Sticker categories live in the static list
 * OptionActivity.bgDataArrayListstatus. When that list is empty it is fetched as JSON without
 * blocking, and setData fills it and rebuilds the pager and tabs through init(). Each tab hosts a
 * StatusFragment built from one category, and Click or setbgImage turn a chosen image into a
 * StickerView inside image_layout, tracked in mViews, with mCurrentView as the single sticker in
 * edit mode. Saving clears edit mode, captures image_layout, and SaveImageTask writes the file off
 * the main thread.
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
import android.support.annotation.NonNull;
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

import com.github.ybq.android.spinkit.SpinKitView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import katarina.kennen.Fragments.StatusFragment;
import katarina.kennen.R;
import katarina.kennen.Utils.Constant;
import katarina.kennen.abner.stickerdemo.view.StickerView;
import katarina.kennen.model.StatusData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * newfilepath holds the path of the last successful save; both fields are static, so they are
     * shared by every instance.
     */
    public static String mimgname, newfilepath = "";
    int selectPos = 0;
    /**
     * Set by setFaceBitmap before this activity starts; of the three static fields, onCreate reads
     * only originalimage.
     */
    static Bitmap realbitmap;
    private ViewPager viewPager;
    SpinKitView spin_kit;
    ImageView save, back, manphotos, backgroundimg;
    String mImagename, imgPath, position, catName;
    private TabLayout tabLayout;
    TextView tv;
    private RelativeLayout image_layout;
    /**
     * The sticker currently in edit mode; null until the first sticker is added.
     */
    private StickerView mCurrentView;
    /**
     * Stickers in the order they were added or moved by onTop, which treats the last element as
     * the top one.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private static String bitmapimage, originalimage;
    private SimpleFragmentPagerAdapter adapter;
    /**
     * Screen size in pixels, read in onCreate; every sticker view is laid out at this full size.
     */
    private int width, height;
    String mbitmapimages;
    private String response,folder;
    private StatusData statusdata = new StatusData();

    /**
     * Values go into static fields so a new activity instance can read them; this must be called
     * before onCreate decodes originalimage.
     */
    public static void setFaceBitmap(String originalImagePath,String bitmap,Bitmap realBitmap) {
        bitmapimage = bitmap;
        originalimage=originalImagePath;
        realbitmap=realBitmap;
    }
    public static void SetImageName(String Imagename)
    {
        mimgname=Imagename;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statusscreen);



        // A file name relative to Constant.SAVED_IMG_PATH, decoded at the end of onCreate into
        // manphotos.
        mbitmapimages = getIntent().getStringExtra("img");

        spin_kit = findViewById(R.id.spin_kit);
        spin_kit.setVisibility(View.GONE);
        backgroundimg = findViewById(R.id.backgroundimg);
        manphotos = findViewById(R.id.manphotos);
        image_layout = findViewById(R.id.image_layout);
        // Tapping the layout itself takes the current sticker out of edit mode.
        image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentEditFalse(mCurrentView);

            }
        });

        // position is only logged; catName chooses the tab opened in init and is passed to every
        // page as "name1".
        position = getIntent().getStringExtra("pos");
        catName = getIntent().getStringExtra("catname");

        Log.d("Constraints", "onCreate: "+position);

        // The fetch is asynchronous. init() runs immediately afterwards, using whatever the list
        // holds at that moment, and setData runs it again once the list is filled.
        if (OptionActivity.bgDataArrayListstatus.size() == 0) {
            intializeAdData();
        }
        init();


        // Read after init(), but width and height are only needed later, when stickers are added.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(originalimage, options);
        options = new BitmapFactory.Options();
        // decodeFile returns null when the file cannot be decoded, which leaves manphotos without
        // an image.
        Bitmap croppedbitmap = BitmapFactory.decodeFile(Constant.SAVED_IMG_PATH+mbitmapimages, options);

        manphotos.setImageBitmap(croppedbitmap);


    }

    /**
     * Renders image_layout, photo and stickers together, through the view drawing cache; onClick
     * clears edit mode first, so the capture is taken with no sticker in edit mode.
     */
    public Bitmap getBitmap() {

        image_layout.setDrawingCacheEnabled(true);
        image_layout.buildDrawingCache(true);
        image_layout.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(image_layout.getDrawingCache());
        image_layout.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * Adds a screen-sized sticker on top of image_layout, appends it to mViews and makes it
     * current. Delete removes it from both the layout and the list, edit hands edit mode to the
     * touched sticker, and onTop adds a duplicate through addStickerViewcopy before moving the
     * touched sticker to the end of mViews.
     */
    private void addStickerView(final Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                image_layout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is non-null here because setCurrentEdit set it when this sticker
                // was added.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // With mViews [A,B] and onTop on A, the duplicate C makes [A,B,C]; A is at index
                // 0, not last, so it moves to give [B,C,A].
                addStickerViewcopy(bitmap);
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                // Only the list order changes; the child order inside image_layout stays as it
                // was.
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);

            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        Log.d("Constraints", "addStickerView: " + width + "." + height);
        image_layout.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }

    /**
     * Same as addStickerView except that onTop calls addStickerView, so repeated onTop presses
     * alternate between the two methods.
     */
    private void addStickerViewcopy(final Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                image_layout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                addStickerView(bitmap);
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        Log.d("Constraints", "addStickerView: " + width + "." + height);
        image_layout.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }

    /**
     * Keeps at most one sticker in edit mode by clearing the previous one before marking the new
     * one.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);


    }

    /**
     * Works on the field, not the parameter, and leaves mCurrentView set, so a later onEdit still
     * finds a sticker to clear.
     */
    private void setCurrentEditFalse(StickerView mCurrentView) {
        if (StatusActivity.this.mCurrentView != null) {
            StatusActivity.this.mCurrentView.setInEdit(false);
        }
    }

    /**
     * Runs from onCreate and again from setData; with an empty category list the adapter has zero
     * pages and the tab loop does nothing.
     */
    private void init() {

        save = findViewById(R.id.save);
        back = findViewById(R.id.back);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viepager);
        back.setOnClickListener(this);
        save.setOnClickListener(this);

        adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The offscreen limit equals the tab count, so every category page stays loaded once
        // created.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.Transparent));

        // Each tab gets a custom text view; only the first starts tinted, matching the pager's
        // first page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = LayoutInflater.from(this).inflate(R.layout.texttab_layout, null);
            TextView tabTxt = tab.findViewById(R.id.tabTxt);
            tabTxt.setText("" + OptionActivity.bgDataArrayListstatus.get(i).getStickercatogory());
            tabTxt.setTypeface(Typeface.createFromAsset(getAssets(), "Poppins-Regular.otf"));
            tabTxt.setAllCaps(true);
            if (i == 0) {
                tabTxt.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }
            tabLayout.getTabAt(i).setCustomView(tab);
        }
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPos = tabLayout.getSelectedTabPosition();

                TextView tabTxts = tabLayout.getTabAt(selectPos).getCustomView().findViewById(R.id.tabTxt);
                tabTxts.setText("" + OptionActivity.bgDataArrayListstatus.get(selectPos).getStickercatogory());
                tabTxts.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }
        });
        // TabLayout calls onTabUnselected for the old tab before onTabSelected for the new one, so
        // selectPos still holds the old index there. Moving from tab 0 to tab 2 whitens tab 0,
        // then sets selectPos to 2 and tints tab 2.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectPos = tabLayout.getSelectedTabPosition();

                TextView tabTxts = tabLayout.getTabAt(selectPos).getCustomView().findViewById(R.id.tabTxt);
                tabTxts.setText("" + OptionActivity.bgDataArrayListstatus.get(selectPos).getStickercatogory());
                tabTxts.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTxts = tabLayout.getTabAt(selectPos).getCustomView().findViewById(R.id.tabTxt);
                tabTxts.setText("" + OptionActivity.bgDataArrayListstatus.get(selectPos).getStickercatogory());
                tabTxts.setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // A probe holding only catName is looked up through StatusData equality; when found, the
        // pager jumps to that category's index.
        StatusData data = new StatusData();
        data.setCategory(catName);
        Log.d("Constraints", "init: 424546546   " + OptionActivity.bgDataArrayListstatus.size() + catName);
        for (int i = 0; i < OptionActivity.bgDataArrayListstatus.size(); i++) {
            Log.d("Constraints", "init: fmkv   "+OptionActivity.bgDataArrayListstatus.get(i).getCategory());
        }
        if (OptionActivity.bgDataArrayListstatus.size() != 0) {
            if (OptionActivity.bgDataArrayListstatus.contains(data)) {
                int index = OptionActivity.bgDataArrayListstatus.indexOf(data);
                viewPager.setCurrentItem(index);
            }
        }


    }

    public void SetTab() {

    }

    /**
     * Forwards to setbgImage unchanged.
     */
    public void Click(String thumbpath,String orignalpath,int pos) {

        setbgImage(thumbpath,orignalpath,pos);
    }

    /**
     * Both files are decoded up front. A pos other than -1 is treated as a drawable resource id
     * and decoded instead; otherwise the original image is used, falling back to the thumbnail
     * only when orignalpath is null.
     */
    public void setbgImage(String thumbpath,String orignalpath, int pos) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap emoji2 = BitmapFactory.decodeFile(orignalpath, options);
        Bitmap emoji = BitmapFactory.decodeFile(thumbpath, options);



        if (pos != -1) {
            Bitmap originalbitmap = BitmapFactory.decodeResource(getResources(), pos);
            addStickerView(originalbitmap);
        } else {

            if (orignalpath !=null) {

                addStickerView(emoji2);
            }
            else
            {
                addStickerView(emoji);
            }
        }
    }




    /**
     * Reads the shared category list on every call, so the page count always equals its current
     * size.
     */
    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        Fragment fragment = null;


        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * POSITION_NONE makes ViewPager treat every existing page as gone when the data set
         * changes, so pages are rebuilt.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        /**
         * Each page is a new StatusFragment given the category id, its name and the category
         * requested through the intent.
         */
        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            fragment = new StatusFragment();
            bundle.putString("id", OptionActivity.bgDataArrayListstatus.get(i).getStickerid());
            bundle.putString("name", OptionActivity.bgDataArrayListstatus.get(i).getStickercatogory());
            bundle.putString("name1", catName);

            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return OptionActivity.bgDataArrayListstatus.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return OptionActivity.bgDataArrayListstatus.get(position).getStickercatogory();
        }
    }

    /**
     * Uses a one-second timeout; the client delivers callbacks on the thread that made the
     * request, here the main thread, so setData can touch views.
     */
    public void intializeAdData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1000);
        client.get("https://content.example/status.json?dl=1", new GenerateResponse());
    }

    public class GenerateResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            response = new String(bytes);
            Log.d("Constraints", "onSuccess: " + response);
            setData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // Failure is only logged; the list stays empty and the tabs built by onCreate stay
            // empty.
            Log.e("onFailure: ", statusCode + " <<====");

        }
    }

    /**
     * Expects an object whose "category" array holds entries with "albumId" and "catName". Parsing
     * happens only while the list is empty, so a second reply adds no duplicates.
     */
    private void setData() {
        if (!response.equalsIgnoreCase("")) {
            try {

                if (OptionActivity.bgDataArrayListstatus != null) {
                    if (OptionActivity.bgDataArrayListstatus.size() <= 0) {
                        JSONObject obj = new JSONObject(response);
                        JSONArray jsonarray = obj.getJSONArray("category");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject getObj = jsonarray.getJSONObject(i);
                            String albumId = getObj.getString("albumId");
                            // Throws JSONException when an entry lacks "catName", which ends the
                            // loop but keeps the entries already added.
                            String catname = getObj.getString("catName");
                            // A new StatusData is needed per entry because the list stores
                            // references; reusing one object would make every entry the same.
                            statusdata = new StatusData();
                            statusdata.setStickerid(albumId);
                            statusdata.setStickercatogory(catname);
                            OptionActivity.bgDataArrayListstatus.add(statusdata);
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The pager and tabs were built before this reply, so they are built again. The old
            // listener would meet the new tabs before their custom views.
            tabLayout.setOnTabSelectedListener(null);
            init();
        }
    }

    @Override
    public void onBackPressed() {
        // The result matters only to a caller that started this activity for a result;
        // OptionActivity is then started fresh and this one finished.
        setResult(RESULT_OK);
        Intent intent = new Intent(getApplicationContext(), OptionActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.save:
                // The spinner shows while saving; the capture itself happens here on the main
                // thread, and only the file write moves to the background.
                spin_kit.setVisibility(View.VISIBLE);
                backgroundimg.setVisibility(View.GONE);
                setCurrentEditFalse(mCurrentView);
                new SaveImageTask(getBitmap()).execute();

                break;
        }
    }

    /**
     * Takes a bitmap captured on the main thread, writes it in doInBackground, and in
     * onPostExecute, back on the main thread, hides the spinner and shows a toast or opens
     * ShareActivity.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, Bitmap> {
        Bitmap bmp;

        public SaveImageTask(Bitmap bitmap) {
            bmp = bitmap;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {


            // null tells onPostExecute that the image was not saved.
            return saveBitmap(bmp) ? bmp : null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            spin_kit.setVisibility(View.GONE);
            if (result == null) {
                Toast.makeText(StatusActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            ActivityOptions options = ActivityOptions.makeCustomAnimation(StatusActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom);
            Intent intent = new Intent(StatusActivity.this, ShareActivity.class);
            startActivity(intent, options.toBundle());
        }

        /**
         * Builds a fresh path, makes sure the folder exists, writes the bitmap as JPEG at quality
         * 100, and asks the media scanner to index the file. The path is published to newfilepath
         * and ShareActivity.photopath before onPostExecute opens ShareActivity.
         */
        private boolean saveBitmap(Bitmap bitmap) {
            Imagepath();
            try {
                File check = new File(Constant.SAVED_IMG_PATH);
                if (!check.exists()) {
                    check.mkdir();
                }
                OutputStream fout = new FileOutputStream(imgPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.close();
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanFileIntent.setData(Uri.fromFile(new File(imgPath)));
                sendBroadcast(scanFileIntent);

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes);
                bytes.toByteArray();
                newfilepath = imgPath;
                ShareActivity.photopath = imgPath;
                return true;

            } catch (IOException e) {
                // An IOException reports false, which doInBackground turns into null so
                // onPostExecute shows the failure toast.
                return false;
            }
        }
    }


    /**
     * Names each file after the current time in milliseconds, so a time of 12345 gives
     * "image12345.png"; two saves within the same millisecond would share a name.
     */
    public void Imagepath() {
        File dir = new File(Constant.SAVED_IMG_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long millis = Calendar.getInstance().getTimeInMillis();
        mImagename = "image" + millis + ".png";
        // SAVED_IMG_PATH is joined without a separator, so it must end with one.
        imgPath = Constant.SAVED_IMG_PATH + mImagename;
    }
}
