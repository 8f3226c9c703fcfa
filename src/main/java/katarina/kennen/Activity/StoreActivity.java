/*
 * Runs a store screen with three sections (backgrounds, stickers and statuses), each a tab row
 * over a pager whose pages come from three static lists on OptionActivity. When the background
 * list is empty, onCreate starts a fetch of background categories from a remote JSON file, then
 * builds every pager and tab header in init. Once the reply is parsed, setData builds them all
 * again. Three header segments choose which of three scroll views is visible, and a gift button
 * opens another screen. A connectivity receiver shows that button only while a network is
 * connected, and back always returns to OptionActivity with its IsStoreBack flag set.
 */
package katarina.kennen.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import katarina.kennen.Fragments.CategoryFragment;
import katarina.kennen.Fragments.StatusFragment;
import katarina.kennen.Fragments.StickerFragment;
import katarina.kennen.R;
import katarina.kennen.Utils.AdManager;
import katarina.kennen.Utils.FontTextView;
import katarina.kennen.model.BgData;
import katarina.kennen.model.StickerData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Covers the deprecated calls used below: the resource color and drawable getters, the single tab
 * listener setter and NetworkInfo.
 */
@SuppressWarnings("deprecation")
public class StoreActivity extends AppCompatActivity implements View.OnClickListener {
    AdView adview_view,adview_sticker, adview_status;
    private String folder;
    private int height, width;
    String position, catName;
    /**
     * One pager and one tab row per section: plain names for backgrounds, _sticker and _status for
     * the other two. init ties each tab row to its pager.
     */
    private ViewPager viewPager,viewPager_sticker,viewPager_status;
    private TabLayout tabLayout,tabLayout_sticker,tabLayout_status;
    private SpinKitView spin_kit;
    /**
     * Index of the highlighted tab in each row. The tab listeners write it when a tab is selected
     * and read it back to whiten the tab that is being left.
     */
    int selectPos = 0,selectPos_sticker = 0,selectPos_status = 0;

    private NetworkChangeReceiver mNetworkReceiver;
    Animation animShake;
    private ArrayList<View> mViews = new ArrayList<>();

    TextView tv;

ImageView btngift;
    FontTextView txt_status,txt_Sticker,txt_background;
    RelativeLayout rel_background,rel_sticker,rel_status;
    ScrollView scrollview,scrollview_status,scrollview_sticker;

    /**
     * Holds the most recent entry parsed by setData; each parsed entry is a new object.
     */
    private BgData bgData = new BgData();

    /**
     * Raw body of the last successful category reply, read by setData.
     */
    private String response;
    /**
     * Replaced by new instances every time init runs.
     */
    private SimpleFragmentPagerAdapter adapter;
    private SimpleFragmentPagerStickerAdeptor stickerAdeptor;
    private SimpleFragmentPagerStatusAdeptor statusAdeptor;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, or the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.storeactivity);
        // The "pos" extra is only logged. "catname" picks each pager's starting page in init and
        // is passed to every page fragment as "name1".
        position = getIntent().getStringExtra("pos");
        catName = getIntent().getStringExtra("catname");
        Log.d("Constraints", "onCreate: "+position );

        // The fetch is asynchronous, so init() below always runs before any result arrives. With
        // an empty list, the background pager and its tabs start with zero pages until setData
        // builds them again. The list is static, so a later instance finds it already filled and
        // skips the fetch.
        if (OptionActivity.bgDataArrayList.size() == 0) intializeAdData();

        btngift = findViewById(R.id.btngift);
        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // The shake animation starts once here; clicks on the button reach onClick below.
        btngift.startAnimation(animShake);
        btngift.setOnClickListener(this);

        scrollview_sticker = findViewById(R.id.scrollview_sticker);
        scrollview_status = findViewById(R.id.scrollview_status);
        scrollview = findViewById(R.id.scrollview);

        // The background section is shown first, matching the highlight Inits gives its header.
        scrollview.setVisibility(View.VISIBLE);
        scrollview_sticker.setVisibility(View.GONE);
        scrollview_status.setVisibility(View.GONE);


        // init must run after setContentView, since it looks up the pagers and tabs. Inits must
        // run before any onClick, which uses the header fields it fills.
        init();
        Inits();
        LoadBannersBG();

        // The receiver object must exist before it is registered, and onDestroy unregisters this
        // same instance.
        mNetworkReceiver = new NetworkChangeReceiver();
        registerNetworkBroadcastForNougat();
    }

    /**
     * Finds the background banner view and hands it to AdManager to load.
     */
    public void LoadBannersBG() {
        adview_view = findViewById(R.id.adView);
        new AdManager().LoadBanner(adview_view);
    }

    /**
     * Finds the three section headers and registers this activity as their click listener, then
     * marks the background header as selected.
     */
    public void Inits() {
        rel_background = findViewById(R.id.rel_background);
        rel_sticker = findViewById(R.id.rel_sticker);
        rel_status = findViewById(R.id.rel_status);

        txt_status = findViewById(R.id.txt_status);
        txt_Sticker = findViewById(R.id.txt_Sticker);
        txt_background = findViewById(R.id.txt_background);

        txt_background.setTextColor(getResources().getColor(R.color.ic_tintcolor));
        txt_Sticker.setTextColor(getResources().getColor(R.color.white));
        txt_status.setTextColor(getResources().getColor(R.color.white));

        rel_background.setOnClickListener(this);
        rel_status.setOnClickListener(this);
        rel_sticker.setOnClickListener(this);

        // Resets all three headers to white, so the background header is tinted again right after
        // to mark it as the starting section.
        ChangeTextColor();

        txt_background.setTextColor(getResources().getColor(R.color.ic_tintcolor));
        rel_background.setBackground(getResources().getDrawable(R.drawable.tabs));

    }

    /**
     * Builds or rebuilds all three pagers: fresh adapters over the static lists, tab rows bound to
     * them, a custom text view per tab and highlight listeners. Each pager then opens at the
     * category named by catName. setData calls this a second time after the reply is parsed.
     */
    private void init() {

        back = findViewById(R.id.back);
        tabLayout = findViewById(R.id.tabs);
        tabLayout_sticker = findViewById(R.id.tabs_sticker);
        tabLayout_status = findViewById(R.id.tabs_status);

        viewPager = findViewById(R.id.viepager);
        viewPager_sticker = findViewById(R.id.viepager_sticker);
        viewPager_status = findViewById(R.id.viepager_status);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Setting a new adapter makes each pager read its page count from the lists as they are
        // now. That is how a later call from setData picks up newly parsed entries.
        adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        stickerAdeptor = new SimpleFragmentPagerStickerAdeptor(getSupportFragmentManager());
        statusAdeptor = new SimpleFragmentPagerStatusAdeptor(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        viewPager_sticker.setAdapter(stickerAdeptor);
        viewPager_status.setAdapter(statusAdeptor);

        // setupWithViewPager creates one tab per adapter page, so getTabCount below equals the
        // list size. With four categories, for example, k runs from 0 to 3.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout_sticker.setupWithViewPager(viewPager_sticker);
        tabLayout_status.setupWithViewPager(viewPager_status);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.Transparent));
        tabLayout_sticker.setSelectedTabIndicatorColor(getResources().getColor(R.color.Transparent));
        tabLayout_status.setSelectedTabIndicatorColor(getResources().getColor(R.color.Transparent));

        for (int k = 0; k < tabLayout.getTabCount(); k++) {

            // Each tab gets its own inflated view with a null parent; setCustomView then places it
            // inside the tab.
            View tabOne = LayoutInflater.from(this).inflate(R.layout.texttab_layout, null);
            TextView tabTextView = tabOne.findViewById(R.id.tabTxt);
            tabTextView.setText("" + OptionActivity.bgDataArrayList.get(k).getCategory());
            tabTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Poppins-Regular.otf"));
            tabTextView.setAllCaps(true);
            // Only tab 0 starts tinted, since a fresh pager sits on page 0. The others keep the
            // layout's text color.
            if (k == 0) {
                tabTextView.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }
            tabLayout.getTabAt(k).setCustomView(tabOne);
        }
        // Re-tints the selected tab when the tab row itself is clicked.
        tabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPos = tabLayout.getSelectedTabPosition();
                TextView tv1 = tabLayout.getTabAt(selectPos).getCustomView().findViewById(R.id.tabTxt);
                tv1.setText("" + OptionActivity.bgDataArrayList.get(selectPos).getCategory());
                tv1.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }
        });
        // TabLayout reports the old tab as unselected before it reports the new one as selected.
        // onTabUnselected therefore still sees the previous index in selectPos. Going from tab 2
        // to tab 0: tab 2 turns white, then selectPos becomes 0 and tab 0 is tinted.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectPos = tabLayout.getSelectedTabPosition();
                TextView tv1 = tabLayout.getTabAt(selectPos).getCustomView().findViewById(R.id.tabTxt);
                tv1.setText("" + OptionActivity.bgDataArrayList.get(selectPos).getCategory());
                tv1.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Uses selectPos rather than the tab argument, relying on the call order noted
                // above.
                TextView tv = tabLayout.getTabAt(selectPos).getCustomView().findViewById(R.id.tabTxt);
                tv.setText("" + OptionActivity.bgDataArrayList.get(selectPos).getCategory());
                tv.setTextColor(getResources().getColor(R.color.white));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        /*For sticker */

        for (int k = 0; k < tabLayout_sticker.getTabCount(); k++) {

            // Same build as the background row, but with sticker list entries and their
            // getStickercatogory text.
            View tabOne = LayoutInflater.from(this).inflate(R.layout.texttab_layout, null);
            TextView tabTextView = tabOne.findViewById(R.id.tabTxt);
            tabTextView.setText("" + OptionActivity.bgDataArrayListsticker.get(k).getStickercatogory());
            tabTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Poppins-Regular.otf"));
            tabTextView.setAllCaps(true);
            if (k == 0) {
                tabTextView.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }
            tabLayout_sticker.getTabAt(k).setCustomView(tabOne);
        }
        tabLayout_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPos_sticker = tabLayout_sticker.getSelectedTabPosition();
                TextView tv1 = tabLayout_sticker.getTabAt(selectPos_sticker).getCustomView().findViewById(R.id.tabTxt);
                tv1.setText("" + OptionActivity.bgDataArrayListsticker.get(selectPos_sticker).getStickercatogory());
                tv1.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }
        });
        // Same highlight handling as the background row, tracked in selectPos_sticker.
        tabLayout_sticker.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectPos_sticker = tabLayout_sticker.getSelectedTabPosition();
                TextView tv1 = tabLayout_sticker.getTabAt(selectPos_sticker).getCustomView().findViewById(R.id.tabTxt);
                tv1.setText("" + OptionActivity.bgDataArrayListsticker.get(selectPos_sticker).getStickercatogory());
                tv1.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = tabLayout_sticker.getTabAt(selectPos_sticker).getCustomView().findViewById(R.id.tabTxt);
                tv.setText("" + OptionActivity.bgDataArrayListsticker.get(selectPos_sticker).getStickercatogory());
                tv.setTextColor(getResources().getColor(R.color.white));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        /*for  status*/

        for (int k = 0; k < tabLayout_status.getTabCount(); k++) {

            // Same build again for the status list, whose entries are read with the sticker
            // getters.
            View tabOne = LayoutInflater.from(this).inflate(R.layout.texttab_layout, null);
            TextView tabTextView = tabOne.findViewById(R.id.tabTxt);
            tabTextView.setText("" + OptionActivity.bgDataArrayListstatus.get(k).getStickercatogory());
            tabTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Poppins-Regular.otf"));
            tabTextView.setAllCaps(true);
            if (k == 0) {
                tabTextView.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }
            tabLayout_status.getTabAt(k).setCustomView(tabOne);
        }
        tabLayout_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPos_status = tabLayout_status.getSelectedTabPosition();
                TextView tv1 = tabLayout_status.getTabAt(selectPos_status).getCustomView().findViewById(R.id.tabTxt);
                tv1.setText("" + OptionActivity.bgDataArrayListstatus.get(selectPos_status).getStickercatogory());
                tv1.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }
        });
        // Same highlight handling, tracked in selectPos_status.
        tabLayout_status.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectPos_status = tabLayout_status.getSelectedTabPosition();
                TextView tv1 = tabLayout_status.getTabAt(selectPos_status).getCustomView().findViewById(R.id.tabTxt);
                tv1.setText("" + OptionActivity.bgDataArrayListstatus.get(selectPos_status).getStickercatogory());
                tv1.setTextColor(getResources().getColor(R.color.ic_tintcolor));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = tabLayout_status.getTabAt(selectPos_status).getCustomView().findViewById(R.id.tabTxt);
                tv.setText("" + OptionActivity.bgDataArrayListstatus.get(selectPos_status).getStickercatogory());
                tv.setTextColor(getResources().getColor(R.color.white));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Probe objects carrying only catName. contains and indexOf compare with equals, so
        // whether a page matches depends on how BgData and StickerData define equality.
        BgData bgData = new BgData();
        bgData.setCategory(catName);

        StickerData stickerData = new StickerData();
        stickerData.setCategory(catName);

        Log.d("Constraints", "init: 424546546   "+ OptionActivity.bgDataArrayList.size()+catName);
        // Logs every background category, for tracing against catName.
        for (int j = 0; j<OptionActivity.bgDataArrayList.size();j++ ){
            Log.d("Constraints", "init: fmkv   "+ OptionActivity.bgDataArrayList.get(j).getCategory());

        }
        // When catName matches no entry, or the list is empty, the pager stays on page 0.
        if (OptionActivity.bgDataArrayList.size()!=0 && OptionActivity.bgDataArrayList.contains(bgData)) {

            int index =  OptionActivity.bgDataArrayList.indexOf(bgData);
            viewPager.setCurrentItem(index);

        }
        for (int j = 0; j<OptionActivity.bgDataArrayListsticker.size();j++ ){
            Log.d("Constraints", "init: fmkv   "+ OptionActivity.bgDataArrayListsticker.get(j).getStickercatogory());

        }
        if (OptionActivity.bgDataArrayListsticker.size()!=0 && OptionActivity.bgDataArrayListsticker.contains(stickerData)) {

            int index =  OptionActivity.bgDataArrayListsticker.indexOf(stickerData);
            viewPager_sticker.setCurrentItem(index);

        }

        for (int j = 0; j<OptionActivity.bgDataArrayListstatus.size();j++ ){
            Log.d("Constraints", "init: fmkv   "+ OptionActivity.bgDataArrayListstatus.get(j).getStickercatogory());

        }
        // The status list is searched with the same StickerData probe used for stickers.
        if (OptionActivity.bgDataArrayListstatus.size()!=0 && OptionActivity.bgDataArrayListstatus.contains(stickerData)) {

            int index =  OptionActivity.bgDataArrayListstatus.indexOf(stickerData);
            viewPager_status.setCurrentItem(index);
        }

    }



    /**
     * Background pager: one CategoryFragment per entry of bgDataArrayList. Each gets the entry's
     * albumid as "id", its category as "name" and the activity's catName as "name1".
     */
    public class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds only the fragment built last; each getItem call overwrites it.
         */
        Fragment fragment = null;

        public SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {

            // A new Bundle and a new fragment are built on every call, so no page shares arguments
            // with another.
            Bundle bundle = new Bundle();
            fragment = new CategoryFragment();
            bundle.putString("id", OptionActivity.bgDataArrayList.get(index).getAlbumid());
            bundle.putString("name", OptionActivity.bgDataArrayList.get(index).getCategory());
            bundle.putString("name1", catName);
            fragment.setArguments(bundle);

            return fragment;

        }

        @Override
        public int getCount() {

            // The count is read live from the static list, so it reflects entries added by setData
            // once the adapter is set again.
            return OptionActivity.bgDataArrayList.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every existing page as removed on a data change
            // and rebuild it through getItem.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Default tab title from setupWithViewPager. init then covers it with a custom view
            // carrying its own text.
            return OptionActivity.bgDataArrayList.get(position).getCategory();
        }


    }
    /**
     * Sticker pager: one StickerFragment per sticker list entry, with getStickerid as "id",
     * getStickercatogory as "name" and catName as "name1".
     */
    public class SimpleFragmentPagerStickerAdeptor extends FragmentStatePagerAdapter {

        Fragment fragment = null;

        public SimpleFragmentPagerStickerAdeptor(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {

            Bundle bundle = new Bundle();
            fragment = new StickerFragment();
            bundle.putString("id", OptionActivity.bgDataArrayListsticker.get(index).getStickerid());
            bundle.putString("name", OptionActivity.bgDataArrayListsticker.get(index).getStickercatogory());
            bundle.putString("name1", catName);
            fragment.setArguments(bundle);

            return fragment;

        }

        @Override
        public int getCount() {

            return OptionActivity.bgDataArrayListsticker.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The shown tab text comes from the custom view set in init, which uses
            // getStickercatogory instead.
            return OptionActivity.bgDataArrayListsticker.get(position).getCategory();
        }
    }

    /**
     * Status pager: one StatusFragment per status list entry, built with the same keys and getters
     * as the sticker pager.
     */
    public class SimpleFragmentPagerStatusAdeptor extends FragmentStatePagerAdapter {

        Fragment fragment = null;

        public SimpleFragmentPagerStatusAdeptor(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {

            Bundle bundle = new Bundle();
            fragment = new StatusFragment();
            bundle.putString("id", OptionActivity.bgDataArrayListstatus.get(index).getStickerid());
            bundle.putString("name", OptionActivity.bgDataArrayListstatus.get(index).getStickercatogory());
            bundle.putString("name1", catName);
            fragment.setArguments(bundle);

            return fragment;

        }

        @Override
        public int getCount() {

            return OptionActivity.bgDataArrayListstatus.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return OptionActivity.bgDataArrayListstatus.get(position).getCategory();
        }
    }

    /**
     * Builds a BgchangerActivity object with new and passes the two image strings and the type to
     * its setbgImage unchanged.
     */
    public void Click(String bgimage, String sdcardbgimage, int type) {

        BgchangerActivity bgchangerActivity = new BgchangerActivity();
        bgchangerActivity.setbgImage(bgimage, sdcardbgimage, type);
    }

    public void intializeAdData() {

        // Starts an asynchronous GET with a 1000 ms timeout and returns at once. GenerateResponse
        // receives the reply later.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(1000);
        client.get("https://www.dropbox.com/s/qqu5r1aryky7qw1/CountryPlace.json?dl=1", new GenerateResponse());
    }

    /**
     * Created on the main thread in onCreate, so the library delivers its callbacks there. That
     * lets setData touch views.
     */
    public class GenerateResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decodes the body with the platform default charset before setData parses it.
            response = new String(responseBody);
            Log.d("Constraints", "onSuccess: " + response);
            setData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failure is only logged. setData never runs, so the background list stays empty and
            // its pager keeps zero pages.
            Log.e("onFailure: ", statusCode + " <<====");
        }

    }

    /**
     * Parses the reply into bgDataArrayList, then rebuilds the pagers and tabs through init.
     */
    private void setData() {
        // An empty body skips both the parse and the rebuild.
        if (!response.equalsIgnoreCase("")) {
            try {
                // Entries are added only while the static list is empty, so a second reply cannot
                // duplicate them. The rebuild below runs either way.
                if (OptionActivity.bgDataArrayList != null && OptionActivity.bgDataArrayList.size() <= 0) {

                    JSONObject jsonObj = new JSONObject(response);
                    // Expects an object whose "category" array holds elements with "albumId" and
                    // "catName" strings. A missing key throws JSONException.
                    JSONArray jsonArray = jsonObj.getJSONArray("category");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("albumId");
                        // This local catName hides the field; the field keeps the intent value
                        // that init matches against.
                        String catName = jsonObject.getString("catName");
                        bgData = new BgData();
                        bgData.setAlbumid(id);
                        bgData.setCategory(catName);
                        OptionActivity.bgDataArrayList.add(bgData);
                    }
                }
            } catch (JSONException e) {
                // Entries parsed before the failing element stay in the list, and the rebuild
                // still runs with them.
                e.printStackTrace();
            }
            // The pagers and tabs were built before this reply, so they are built again. The old
            // listeners would meet the new tabs before their custom views.
            tabLayout.setOnTabSelectedListener(null);
            tabLayout_sticker.setOnTabSelectedListener(null);
            tabLayout_status.setOnTabSelectedListener(null);
            init();
        }
    }


    @Override
    public void onBackPressed() {
        // Sets the static flag for OptionActivity to read, starts it and finishes this screen, so
        // the store does not stay on the back stack.
        OptionActivity.IsStoreBack = true ;
                Intent st = new Intent(getApplicationContext(), OptionActivity.class);
                startActivity(st);
                finish();

    }

    @Override
    public void onClick(View view) {

        // Each section case resets all headers, tints the chosen label, gives it the tabs drawable
        // and leaves only its own scroll view visible. Exactly one of the three scroll views is
        // shown afterwards.
        switch (view.getId()){

            case R.id.rel_background :
                ChangeTextColor();
                txt_background.setTextColor(getResources().getColor(R.color.ic_tintcolor));
                rel_background.setBackground(getResources().getDrawable(R.drawable.tabs));
                scrollview_sticker.setVisibility(View.GONE);
                scrollview_status.setVisibility(View.GONE);
                scrollview.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_sticker:

                ChangeTextColor();
                txt_Sticker.setTextColor(getResources().getColor(R.color.ic_tintcolor));
                rel_sticker.setBackground(getResources().getDrawable(R.drawable.tabs));
                scrollview.setVisibility(View.GONE);
                scrollview_status.setVisibility(View.GONE);
                scrollview_sticker.setVisibility(View.VISIBLE);
                break;
            case R.id.rel_status:
                ChangeTextColor();
                txt_status.setTextColor(getResources().getColor(R.color.ic_tintcolor));
                rel_status.setBackground(getResources().getDrawable(R.drawable.tabs));
                scrollview.setVisibility(View.GONE);
                scrollview_sticker.setVisibility(View.GONE);
                scrollview_status.setVisibility(View.VISIBLE);
                break;


            // Opens the gift screen on top; this activity stays open.
            case R.id.btngift:
                Intent intent = new Intent(getApplicationContext(),TopAdsStorescreen.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Resets all three section headers to white text on the tabs_white drawable. Callers then
     * re-mark the one header they want highlighted.
     */
    public void ChangeTextColor (){

        txt_background.setTextColor(getResources().getColor(R.color.white));
        txt_Sticker.setTextColor(getResources().getColor(R.color.white));
        txt_status.setTextColor(getResources().getColor(R.color.white));

        rel_background.setBackground(getResources().getDrawable(R.drawable.tabs_white));
        rel_sticker.setBackground(getResources().getDrawable(R.drawable.tabs_white));
        rel_status.setBackground(getResources().getDrawable(R.drawable.tabs_white));
    }

    /**
     * Both branches register the same receiver, so registration happens on API 23 and above and
     * never below. This matches the version check in onDestroy.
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
     * GONE removes the gift button from the layout, not just from sight.
     */
    public void showGiftButton(boolean value) {

        if (value) {

            btngift.setVisibility(View.VISIBLE);

        } else {

            btngift.setVisibility(View.GONE);

        }


    }

    /**
     * On each connectivity broadcast it shows the gift button if a network is connected and hides
     * it otherwise. A NullPointerException is logged and leaves the button as it was.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            try {

                if (isOnline(context)) {

                    showGiftButton(true);
                    Log.e("NetState", "Online Connect Intenet ");
                } else {

                    showGiftButton(false);
                    Log.e("NetState", "Conectivity Failure !!! ");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns true only when an active network exists and reports itself connected. No active
         * network gives null and false, and a NullPointerException also yields false.
         */
        private boolean isOnline(Context context) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                return (netInfo != null && netInfo.isConnected());
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
        }
    }


}
