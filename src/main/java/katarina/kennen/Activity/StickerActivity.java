/*
 * Lets the user build a picture from stickers on top of a photo, then save it as a file and open a
 * share screen. onCreate reads the photo path from the intent, builds the category tabs, and
 * places the photo as the first draggable StickerView inside image_layout. The tabs come from the
 * static list OptionActivity.bgDataArrayListsticker, which is shared with other screens. When that
 * list is empty, a download fills it, and setData then rebuilds the tabs. StickerFragment pages
 * call Click to add stickers, and the save button captures image_layout and writes it to disk on a
 * background task.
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
import android.widget.ScrollView;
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

import katarina.kennen.Fragments.StickerFragment;
import katarina.kennen.R;
import katarina.kennen.Utils.Constant;
import katarina.kennen.abner.stickerdemo.view.StickerView;
import katarina.kennen.model.StickerData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Holds the path of the last saved image. saveBitmap sets it after a successful write.
     */
    public static String newfilepath = "";
    /**
     * Static, like bitmapimage and originalimage. setFaceBitmap fills all three, and the values
     * outlive this activity.
     */
    static Bitmap realbitmap;
    public static String mimgname;
    String mbitmapimages, imgPath;
    private int width, height;
    String mImagename;
    private String response;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView back;
    ImageView save, manphotos;
    private SimpleFragmentPagerAdapter adapter;
    String catName;

    private String folder;
    String position;
    ScrollView scrolphoto;


    int selectPos = 0;

    ImageView backgroundimg;

    TextView tv;
    public static void setFaceBitmap(String originalimage, String mbitmapimages, Bitmap realbitmap) {
        StickerActivity.bitmapimage = mbitmapimages;
        StickerActivity.originalimage = originalimage;
        StickerActivity.realbitmap = realbitmap;
    }

    private static String bitmapimage;
    private static String originalimage;


    private RelativeLayout image_layout;

    private StickerView mCurrentView;
    /**
     * Every sticker currently in image_layout, kept in the order they were added. Delete removes
     * the entry, and onTop moves one to the end. The layout's own child order is not changed here.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private StickerData bgData = new StickerData();
    private int xDelta;
    private int yDelta;
    private float xCoOrdinate, yCoOrdinate;
    SpinKitView spin_kit;
    public static void SetImageName(String image) {
        mimgname = image;

    }


    /**
     * The order matters here: init builds the tabs from whatever the shared list holds now, and
     * width and height must be read before addStickerView, because they size each sticker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stickerscreen);
        // The "img" extra is a full file path. It is decoded for the first sticker, and it is also
        // used as a suffix after SAVED_IMG_PATH for the preview image.
        mbitmapimages = getIntent().getStringExtra("img");
        spin_kit = findViewById(R.id.spin_kit);
        spin_kit.setVisibility(View.GONE);
        backgroundimg = findViewById(R.id.backgroundimg);
        manphotos =  findViewById(R.id.manphotos);
        image_layout = findViewById(R.id.image_layout);
        image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentEditFalse(mCurrentView);
            }
        });

        position = getIntent().getStringExtra("pos");
        catName = getIntent().getStringExtra("catname");



        Log.d("Constraints", "onCreate: " + position);

        // The fetch runs only while the shared list is empty. Its reply comes back asynchronously,
        // after init has already built the tabs from the list as it was then, so setData builds
        // them again.
        if (OptionActivity.bgDataArrayListsticker.size() == 0) {

            // Called only when the shared list is empty. init still runs at once on the empty list
            // and builds zero tabs until the reply arrives.
            intializeAdData();

        }

        init();
        // Each sticker view is as large as the screen, so it can be dragged anywhere over the
        // photo.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile returns null when the path can't be decoded. In that case no sticker is added
        // and the layout starts empty.
        Bitmap screenshot = BitmapFactory.decodeFile(mbitmapimages, options);


        if (screenshot != null) {

            addStickerView(screenshot);
        }



        // A failed decode gives a null bitmap, which leaves manphotos empty. Any exception is
        // swallowed, so the screen still opens.
        try {
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            Bitmap logos = BitmapFactory.decodeFile(Constant.SAVED_IMG_PATH + mbitmapimages, options1);
            manphotos.setImageBitmap(logos);

        } catch (Exception e) {
        }
        scrolphoto = findViewById(R.id.scrolphoto);

    }



    /**
     * Captures image_layout with every sticker as currently drawn. It must run on the UI thread,
     * and onClick calls it there before starting the save task.
     */
    public Bitmap getBitmap() {
        image_layout.setDrawingCacheEnabled(true);
        image_layout.buildDrawingCache(true);
        image_layout.buildDrawingCache();
        // The cache is copied before it is disabled, because disabling the cache releases the
        // bitmap that getDrawingCache returned.
        Bitmap b = Bitmap.createBitmap(image_layout.getDrawingCache());
        image_layout.setDrawingCacheEnabled(false);
        return b;
    }




    /**
     * Wraps a bitmap in a StickerView sized to the screen, adds it to both the layout and mViews,
     * and makes it the one being edited. addStickerViewcopy does the same, but its onTop calls
     * back into this method.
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
                // mCurrentView is non-null here, because each added sticker becomes current
                // through setCurrentEdit.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Pressing the top control adds a new sticker with the same bitmap, then moves the
                // pressed sticker to the end of mViews. If it is already last, only the copy is
                // added.
                addStickerViewcopy(bitmap);
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView sticker = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), sticker);
            }
        });
        // Both sizes come from the display metrics read in onCreate. If they were read later, the
        // stickers would be 0 by 0.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        Log.d("Constraints", "addStickerView: " + width + "." + height);

        image_layout.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);



    }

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
                // Here the copy's top control calls addStickerView, so the two methods hand the
                // same bitmap back and forth, one new sticker per press.
                addStickerView(bitmap);
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView sticker = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), sticker);

            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        Log.d("Constraints", "addStickerView: " + width + "." + height);

        image_layout.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);



    }





    /**
     * Handles the reply to the sticker category download started by intializeAdData.
     */
    public class GenerateResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // The raw body is kept in the response field, and setData parses it from there.
            response = new String(bytes);
            Log.d("Constraints", "onSuccess: " + response);
            setData();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // On failure the reply is only logged, and the tabs stay as they were built from the
            // list.
            Log.e("onFailure: ", statusCode + " <<====");

        }

    }

    /**
     * Clears the edit state on the sticker held in mCurrentView. The argument is not used, and a
     * null current sticker is ignored.
     */
    private void setCurrentEditFalse(StickerView mCurrentViews) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

    }

    /**
     * Only one sticker is in edit mode at a time: the previous one is turned off before the new
     * one becomes current.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if(mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Builds the pager, tabs and button listeners from the shared category list. It runs once from
     * onCreate and again from setData after a download. Each run makes a new adapter, so the pages
     * are recreated rather than refreshed.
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

        // Keeps every category page alive, so switching tabs doesn't reload its stickers.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.Transparent));

        // Each tab gets a custom view showing the category name in Poppins capitals. Only the
        // first tab starts in the highlight colour.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabOne = LayoutInflater.from(StickerActivity.this).inflate(R.layout.texttab_layout, null);
            TextView tabTextView = tabOne.findViewById(R.id.tabTxt);
            tabTextView.setText("" + OptionActivity.bgDataArrayListsticker.get(i).getStickercatogory());
            Typeface face = Typeface.createFromAsset(getAssets(), "Poppins-Regular.otf");
            tabTextView.setTypeface(face);
            tabTextView.setAllCaps(true);

            if (i == 0) {
                tabTextView.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }
            tabLayout.getTabAt(i).setCustomView(tabOne);
        }

        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPos = tabLayout.getSelectedTabPosition();
                TextView tabs = tabLayout.getTabAt(selectPos).getCustomView().findViewById(R.id.tabTxt);
                tabs.setText("" + OptionActivity.bgDataArrayListsticker.get(selectPos).getStickercatogory());
                tabs.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }
        });



        // Selection recolours the tab's text. onTabUnselected recolours the tab at selectPos, the
        // position saved at the last selection, rather than the tab it is passed.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectPos = tabLayout.getSelectedTabPosition();
                TextView tabs = tabLayout.getTabAt(selectPos).getCustomView().findViewById(R.id.tabTxt);
                tabs.setText("" + OptionActivity.bgDataArrayListsticker.get(selectPos).getStickercatogory());
                tabs.setTextColor(getResources().getColor(R.color.ic_tintcolor));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabs = tabLayout.getTabAt(selectPos).getCustomView().findViewById(R.id.tabTxt);
                tabs.setText("" + OptionActivity.bgDataArrayListsticker.get(selectPos).getStickercatogory());
                tabs.setTextColor(getResources().getColor(R.color.white));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // A probe holding only the category name from the intent. contains and indexOf compare
        // entries with StickerData's equality, so the pager jumps to a tab only when that equality
        // matches on this field.
        StickerData currentPosition = new StickerData();
        currentPosition.setCategory(catName);

        Log.d("Constraints", "init: 424546546   " + OptionActivity.bgDataArrayListsticker.size() + catName);

        for (int i = 0; i < OptionActivity.bgDataArrayListsticker.size(); i++) {

            Log.d("Constraints", "init: fmkv   " + OptionActivity.bgDataArrayListsticker.get(i).getCategory());

        }
        if (OptionActivity.bgDataArrayListsticker.size() != 0) {
            if (OptionActivity.bgDataArrayListsticker.contains(currentPosition)) {
                int i = OptionActivity.bgDataArrayListsticker.indexOf(currentPosition);
                viewPager.setCurrentItem(i);
            }
        }

    }
    /**
     * Entry point for the sticker pages. It just forwards to setbgImage.
     */
    public void Click(String folder, String format,int image) {
        setbgImage(folder,format,image);

    }
    /**
     * Adds one sticker, picking its source in this order: a drawable resource when image is not
     * -1, otherwise the file at format, otherwise the file at folder. For example, Click(path,
     * null, -1) decodes folder's file.
     */
    public void setbgImage(String folder,String format,int image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Both paths are decoded every time, even when a resource id is used or when format is
        // chosen.
        Bitmap bmformat = BitmapFactory.decodeFile(format, options);
        Bitmap bmpbase = BitmapFactory.decodeFile(folder, options);
        if(image != -1)
        {
            Bitmap bmpimage = BitmapFactory.decodeResource(getResources(), image);

            addStickerView(bmpimage);
        }
        else
        {
            if (format != null) {

                addStickerView(bmformat);


            } else {
                addStickerView(bmpbase);
            }
        }


    }


    /**
     * Requests the sticker category JSON. GenerateResponse receives the reply, and a timeout value
     * of 1000 is set on the client.
     */
    public void intializeAdData() {

        AsyncHttpClient mAClient = new AsyncHttpClient();
        mAClient.setTimeout(1000);
        mAClient.get("https://content.example/stickers.json?dl=1", new GenerateResponse());
    }


    /**
     * Parses the reply into the shared category list, then rebuilds the tabs. An empty reply does
     * nothing.
     */
    private void setData() {
        if (!response.equalsIgnoreCase("")) {
            try {

                if (OptionActivity.bgDataArrayListsticker != null) {
                    // The list is filled only while it is empty, so a second reply can't add
                    // duplicate categories.
                    if (OptionActivity.bgDataArrayListsticker.size() <= 0) {

                        JSONObject json = new JSONObject(response);
                        JSONArray array = json.getJSONArray("category");

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject obj = array.getJSONObject(i);
                            String albumid = obj.getString("albumId");
                            // getString throws when "catName" is missing. That stops the loop;
                            // entries added before it stay in the list.
                            String catname = obj.getString("catName");

                            // Each category becomes a StickerData holding its albumId and catName.
                            // A StickerFragment later receives these as the "id" and "name"
                            // arguments.
                            bgData = new StickerData();
                            bgData.setStickerid(albumid);
                            bgData.setStickercatogory(catname);
                            OptionActivity.bgDataArrayListsticker.add(bgData);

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

    /**
     * This reopens OptionActivity and finishes this one instead of popping back.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        startActivity(new Intent(getApplicationContext(), OptionActivity.class));
        finish();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.save:
                spin_kit.setVisibility(View.VISIBLE);
                setCurrentEditFalse(mCurrentView);
                new SaveImageTask(getBitmap()).execute();
                break;
        }


    }


    /**
     * Writes the captured bitmap to disk off the UI thread, then opens ShareActivity on the UI
     * thread. The bitmap is captured before the task starts.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, Bitmap> {


        @Override
        protected void onPreExecute() {

        }

        Bitmap bmp;
        public SaveImageTask(Bitmap bmp) {
            this.bmp = bmp;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // null tells onPostExecute that the image was not saved.
            return saveBitmap(bmp) ? bmp : null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // ShareActivity opens only when the save succeeded.
            spin_kit.setVisibility(View.GONE);
            if (result == null) {
                Toast.makeText(StickerActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            ActivityOptions options =
                    ActivityOptions.makeCustomAnimation(StickerActivity.this, R.anim.slide_in_top, R.anim.slide_in_bottom);
            Intent intent = new Intent(StickerActivity.this, ShareActivity.class);
            startActivity(intent, options.toBundle());

        }

        /**
         * Returns true only when the file was written. Any IOException, including failing to open
         * the file, makes it return false.
         */
        private boolean saveBitmap(Bitmap bitmap) {
            // Sets imgPath and creates the folder first. The write below depends on both.
            Imagepath();

            try {
                File root = new File(Constant.SAVED_IMG_PATH);
                if(!root.exists())
                    root.mkdir();
                // Writes at JPEG quality 100 to the timestamped path, whatever extension the name
                // has.
                OutputStream fOut = new FileOutputStream(imgPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();

                // Asks the media scanner to index the new file so it shows up in galleries.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(imgPath));
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, out);
                out.toByteArray();
                // ShareActivity reads photopath, so it has to be set before onPostExecute starts
                // that activity.
                newfilepath = imgPath;
                ShareActivity.photopath  = imgPath;
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * Makes sure SAVED_IMG_PATH exists, then builds a new file name from the clock in
     * milliseconds. A reading of 123 gives image123.png.
     */
    public void Imagepath() {
        File wallpaperDirectory = new File(
                Constant.SAVED_IMG_PATH);
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }
        mImagename = "image" + Calendar.getInstance().getTimeInMillis() + ".png";
        // Each save gets its own timestamped name, so it keeps the cropped photo and earlier saves.
        imgPath = Constant.SAVED_IMG_PATH  + mImagename;
    }
    public void SetTab() {


    }

    /**
     * Makes one StickerFragment page per entry in the shared category list. The list is read live
     * on every call, so its size and order decide the tabs.
     */
    public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        Fragment fragment = null;

        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the category's id and name, plus the category name that came with the
            // intent as "name1".
            Bundle bundle = new Bundle();
            fragment = new StickerFragment();
            bundle.putString("id", OptionActivity.bgDataArrayListsticker.get(position).getStickerid());
            bundle.putString("name", OptionActivity.bgDataArrayListsticker.get(position).getStickercatogory());
            bundle.putString("name1",catName);

            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return OptionActivity.bgDataArrayListsticker.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return OptionActivity.bgDataArrayListsticker.get(position).getStickercatogory();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every existing page count as removed whenever this adapter is
            // notified of a change, so the pager recreates all of them.
            return POSITION_NONE;
        }
    }


}
