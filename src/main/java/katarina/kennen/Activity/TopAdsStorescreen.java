/*
 * Shows a store-style screen of promoted apps and games, read from Flickr photo sets whose photo
 * descriptions encode each entry, with a banner slider above two grids. Initview first fills both
 * three-column grids from the lists already held in OptionActivity, then starts the banner-slider
 * request. Only when that request ends, by success or failure, does the app-and-game request
 * start, so the two fetches run one after the other. SetDataAds replaces OptionActivity's shared
 * lists and rebuilds both adapters. Taps come back through onItemClick, which uses the tapped
 * position to index those same lists and open the store listing.
 */
package katarina.kennen.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import katarina.kennen.Adapter.Adeptor_AppData;
import katarina.kennen.Adapter.Adeptor_GameData;
import katarina.kennen.R;
import katarina.kennen.Utils.AdAppData;
import katarina.kennen.Utils.AdBannerSlideData;
import katarina.kennen.Utils.AdGameData;
import katarina.kennen.Utils.AdManager;
import katarina.kennen.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the home button and for item taps from both adapters, so this one
 * instance receives every click on the screen.
 */
public class TopAdsStorescreen extends AppCompatActivity implements View.OnClickListener, Adeptor_AppData.OnItemClickListener, Adeptor_GameData.OnItemClickListener {

    /**
     * Wrap the app grid and the game grid; each is hidden when its list is null or empty, so no
     * empty section shows.
     */
    RelativeLayout reltopApps,reltopgame;
    AdView adView;
    ImageView iv_btnhome;
    RecyclerView recy_app,recy_game;
    private Adeptor_AppData mAdapter;
    private Adeptor_GameData gameAdapter;
    GridLayoutManager mLayoutManager,mLayoutManager1;
    private SliderLayout sliderLayout;


    /**
     * Photo set id for the app-and-game entries; it is public static, so other code can read or
     * change it, and CallDataForAds reads it each time it builds the request URL.
     */
    public static String Ads_albumid = "72157705142829932";
    /**
     * Raw body of the last app-and-game reply; GenerateResponseForAds must set it before
     * SetDataAds reads it.
     */
    private String reponseAds;
    /**
     * Holders rebuilt for each parsed photo, so each list element is a separate instance even
     * though these fields are reused.
     */
    private AdAppData adAppData;
    private AdGameData adGameData;
    private AdBannerSlideData adBannerSlideData;
    /**
     * Raw body of the last banner reply, read by SetDataBannerAds.
     */
    private String responsebannerads;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topadstorescreen);

        // Initview also starts the network requests, so they run again each time this activity is
        // created.
        Initview();
    }






    /**
     * Binds the views and loads the banner ad, then shows whatever app and game data
     * OptionActivity already holds, so the grids can appear before any reply arrives; SetDataAds
     * repeats the same show-or-hide block once fresh data is parsed.
     */
    public void Initview()
    {
        reltopApps = findViewById(R.id.reltopApps);
        reltopgame= findViewById(R.id.reltopgame);

        adView = findViewById(R.id.adView);

        AdManager adManager = new AdManager();
        adManager.LoadBanner(adView);

        iv_btnhome = findViewById(R.id.iv_btnhome);
        iv_btnhome.setOnClickListener(this);



        recy_app = findViewById(R.id.recy_app);
        recy_game = findViewById(R.id.recy_game);
        // Each RecyclerView needs its own layout manager, hence two instances of three columns
        // each; for example, seven entries fill rows of 3, 3 and 1.
        mLayoutManager = new GridLayoutManager(getApplicationContext(),3);
        mLayoutManager1 = new GridLayoutManager(getApplicationContext(),3);
        recy_game.setLayoutManager(mLayoutManager1);
        recy_app.setLayoutManager(mLayoutManager);

        // The adapter is built only when there is at least one entry; a null or empty list hides
        // the app section instead.
        if (OptionActivity.AppDataList != null && OptionActivity.AppDataList.size() > 0)
        {
            reltopApps.setVisibility(View.VISIBLE);
            mAdapter = new Adeptor_AppData(getApplicationContext(), OptionActivity.AppDataList, recy_app);
            mAdapter.setClickListner(this);
            recy_app.setAdapter(mAdapter);
        }
        else
        {
            reltopApps.setVisibility(View.GONE);
        }

        if (OptionActivity.GameDataList!= null && OptionActivity.GameDataList.size() > 0)
        {
            reltopgame.setVisibility(View.VISIBLE);
            gameAdapter = new Adeptor_GameData(getApplicationContext(), OptionActivity.GameDataList, recy_game);
            gameAdapter.setClickListner(this);
            recy_game.setAdapter(gameAdapter);
        }
        else
        {
            reltopgame.setVisibility(View.GONE);
        }

        // The slider must be bound before CallDataForBannerAds, because both banner response
        // callbacks use it.
        sliderLayout = findViewById(R.id.sliderLayout);

        // Starts the request chain: banner data first, then the app-and-game data from inside the
        // banner callbacks.
        CallDataForBannerAds();

    }

    /**
     * Opens the store listing for the entry at this index of OptionActivity.AppDataList, first
     * through a market URI; an ActivityNotFoundException switches to the web URL with the same
     * package name. The index must be valid for the current list.
     */
    public void OpenApp(int index)
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" +
                    "id=" + OptionActivity.AppDataList.get(index).GetPackageName())));
        }
        catch (ActivityNotFoundException e)
        {

            // If Play Store not found, open with browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                    + OptionActivity.AppDataList.get(index).GetPackageName())));
        }
    }

    /**
     * Same as OpenApp, but it indexes OptionActivity.GameDataList, so a position from the game
     * grid must come here, not to OpenApp.
     */
    public void OpenGAMEAPP(int index)
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" +
                    "id=" + OptionActivity.GameDataList.get(index).GetPackageName())));
        }
        catch (ActivityNotFoundException e)
        {

            // If Play Store not found, open with browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                    + OptionActivity.GameDataList.get(index).GetPackageName())));
        }
    }



    /**
     * Requests page 1 of the set in Ads_albumid, up to 500 photos, with each photo's description
     * and its url_m and url_o image links; format=json with nojsoncallback=1 asks Flickr for plain
     * JSON instead of a JSONP wrapper.
     */
    public void CallDataForAds()
    {
        String strimgurl = "https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos" +
                "&api_key=YOUR_FLICKR_API_KEY" +
                "&nojsoncallback=1" +
                "&extras=description%2C+url_o%2C+url_m&per_page=500&page=1" +
                "&format=json" +
                "&photoset_id=" + Ads_albumid;

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds; a set of up to 500 photos gets the library's default.
        client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
        client.get(strimgurl, new GenerateResponseForAds());

    }

    /**
     * Only the success callback has an effect, so after a failed request the grids keep the lists
     * Initview showed.
     */
    public class GenerateResponseForAds extends AsyncHttpResponseHandler
    {

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // The bytes are decoded with the platform default charset before SetDataAds parses
            // them.
            reponseAds = new String(bytes);
            SetDataAds();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    }

    /**
     * Parses reponseAds into fresh app and game lists and rebuilds both grids. Each description is
     * split on '*'. A first field of GAME or APP, matched ignoring case, picks the list, the
     * second and third fields give the name and package, and url_m gives the thumbnail. For
     * example, "app*Maps*com.example.maps" becomes one AppDataList entry. Entries of any other
     * type are skipped.
     */
    public void SetDataAds()
    {
        // An empty body skips parsing and the grid refresh, leaving the lists and grids as they
        // were.
        if (!reponseAds.equalsIgnoreCase("")) {

            try
            {
                // Both lists are replaced before parsing. If a malformed entry stops the loop, they
                // keep only the entries read so far, and the grids show those.
                OptionActivity.AppDataList = new ArrayList<>();
                OptionActivity.GameDataList = new ArrayList<>();

                JSONObject jsonObj1 = new JSONObject(reponseAds);
                String strURL = "";

                // The body must be an object holding photoset.photo as an array; if a key is
                // missing, JSONException is thrown before the loop and both lists stay empty.
                JSONObject jsonobjPhotoset = jsonObj1.getJSONObject("photoset");
                JSONArray jsonArrayPhotos = jsonobjPhotoset.getJSONArray("photo");

                for (int i = 0; i < jsonArrayPhotos.length(); i++)
                {
                    JSONObject c = jsonArrayPhotos.getJSONObject(i);
                    // The title is read and discarded, but a photo without a title still throws
                    // and ends the loop.
                    c.getString("title");

                    JSONObject jsonObjetdesc  = c.getJSONObject("description");
                    String strdata = jsonObjetdesc.getString("_content");

                    // Description format: TYPE*AppName*PackageName
                    String[] data = strdata.split("\\*");

                    // Every description must yield at least three fields, or the parse stops here.
                    // split takes a regex, hence the escaped '*', and it drops trailing empty
                    // fields: "GAME*Name*pkg" gives three, while "GAME*Name*" gives only two.
                    System.out.println("===strdata>>>>>"+strdata);
                    System.out.println("===strdata>>>>>"+data[0]);
                    System.out.println("===strdata>>>>>"+data[1]);
                    System.out.println("===strdata>>>>>"+data[2]);

                    // A new pair of holders is made for each photo; only the one matching the type
                    // is added to a list.
                    adAppData = new AdAppData();
                    adGameData = new AdGameData();

                    if (data[0].equalsIgnoreCase("GAME"))
                    {
                        // url_m is read only for GAME and APP entries, so a skipped entry need not
                        // carry it.
                        strURL = c.getString("url_m");

                        adGameData.SetType(data[0]);
                        adGameData.SetAppName(data[1]);
                        adGameData.SetPackageName(data[2]);
                        adGameData.SetThumb(strURL);

                        OptionActivity.GameDataList.add(adGameData);
                    }
                    else if (data[0].equalsIgnoreCase("APP"))
                    {
                        strURL = c.getString("url_m");

                        adAppData.SetType(data[0]);
                        adAppData.SetAppName(data[1]);
                        adAppData.SetPackageName(data[2]);
                        adAppData.SetThumb(strURL);

                        OptionActivity.AppDataList.add(adAppData);
                    }



                }

                System.out.println("=====>>DATA====>>>SS==>>"+OptionActivity.AppDataList.size()+"========>>>"+OptionActivity.GameDataList.size());
            }
            catch (JSONException | ArrayIndexOutOfBoundsException e)
            {
                // Malformed JSON and short descriptions both land here; the code after the catch
                // still runs and shows whatever was parsed.
                System.out.println("=====strdata====>>>"+e.getMessage());

                e.printStackTrace();
            }

            // Applies the same show-or-hide rule as Initview to the freshly parsed lists; the
            // adapters are replaced with new ones, not updated.
            if (OptionActivity.AppDataList != null && OptionActivity.AppDataList.size() > 0)
            {
                reltopApps.setVisibility(View.VISIBLE);
                mAdapter = new Adeptor_AppData(getApplicationContext(), OptionActivity.AppDataList, recy_app);
                mAdapter.setClickListner(this);
                recy_app.setAdapter(mAdapter);
            }
            else
            {
                reltopApps.setVisibility(View.GONE);
            }

            if (OptionActivity.GameDataList!= null && OptionActivity.GameDataList.size() > 0)
            {
                reltopgame.setVisibility(View.VISIBLE);
                gameAdapter = new Adeptor_GameData(getApplicationContext(), OptionActivity.GameDataList, recy_game);
                gameAdapter.setClickListner(this);
                recy_game.setAdapter(gameAdapter);
            }
            else
            {
                reltopgame.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The home button reopens OptionActivity and finishes this screen.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_btnhome:

                startActivity(new Intent(getApplicationContext(),OptionActivity.class));
                finish();

                break;
        }
    }



    /**
     * The adapter passes the tapped position and its type string. GAME, ignoring case, goes to the
     * game list and any other value goes to the app list, so the position must index the list of
     * that type.
     */
    @Override
    public void onItemClick(int position,String type)
    {

        if (type.equalsIgnoreCase("GAME"))
            OpenGAMEAPP(position);
        else
            OpenApp(position);

    }



    /**
     * Both callbacks call CallDataForAds, so the app-and-game request goes out after the banner
     * request ends, whether it succeeded or not.
     */
    public class GenerateResponseForBannerAds extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

            responsebannerads = new String(bytes);

            // The slider is made visible before parsing, so it stays visible even if
            // SetDataBannerAds stops part way.
            sliderLayout.setVisibility(View.VISIBLE);
            SetDataBannerAds();
            CallDataForAds();


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

            // Without banner data the slider is hidden, and the grid request still goes out.
            sliderLayout.setVisibility(View.GONE);
            CallDataForAds();
        }
    }



    /**
     * Builds the same Flickr photoset query as CallDataForAds, but for the local banner set id.
     */
    public void CallDataForBannerAds() {

        String BannerAds_id = "72157705210175792";
        String strimgurl = "https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos" +
                "&api_key=YOUR_FLICKR_API_KEY" +
                "&nojsoncallback=1" +
                "&extras=description%2C+url_o%2C+url_m&per_page=500&page=1" +
                "&format=json" +
                "&photoset_id=" + BannerAds_id;

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
        client.get(strimgurl, new GenerateResponseForBannerAds());

    }


    /**
     * Parses responsebannerads into a fresh OptionActivity.BannerAdsDataList, one slide per photo
     * with url_m as its image, then passes the slider to Utility.loadSliderAds. For example,
     * "APP*Maps*com.example.maps*Find places*4.5" fills type, name, package, description and
     * rating in that order.
     */
    public void SetDataBannerAds()
    {
        if (!responsebannerads.equalsIgnoreCase(""))
        {

            try
            {
                // The list is replaced first, so a failed parse leaves it empty or partial; it
                // never keeps the old slides.
                OptionActivity.BannerAdsDataList = new ArrayList<>();


                JSONObject jsonObj1 = new JSONObject(responsebannerads);
                String strURL = "";

                JSONObject jsonobjPhotoset = jsonObj1.getJSONObject("photoset");
                JSONArray jsonArrayPhotos = jsonobjPhotoset.getJSONArray("photo");


                for (int i = 0; i < jsonArrayPhotos.length(); i++)
                {

                    JSONObject c = jsonArrayPhotos.getJSONObject(i);
                    c.getString("title");

                    JSONObject jsonObjetdesc  = c.getJSONObject("description");
                    String strdata = jsonObjetdesc.getString("_content");

                    // Description format: TYPE*AppName*PackageName*Description*Rating
                    String[] data = strdata.split("\\*");
                    // Each description needs at least five '*'-separated fields: type, name,
                    // package, description and rating. A shorter one stops the parse.
                    adBannerSlideData = new AdBannerSlideData();


                    strURL = c.getString("url_m");

                    adBannerSlideData.SetType(data[0]);
                    adBannerSlideData.SetAppName(data[1]);
                    adBannerSlideData.SetPackageName(data[2]);
                    adBannerSlideData.SetDescription(data[3]);
                    adBannerSlideData.SetRateing(data[4]);
                    adBannerSlideData.SetThumb(strURL);

                    OptionActivity.BannerAdsDataList.add(adBannerSlideData);

                }

                // Runs only after the whole loop finishes; a malformed entry jumps to the catch
                // and the slider is not loaded.
                Utility.loadSliderAds(this, sliderLayout);


            } catch (JSONException | ArrayIndexOutOfBoundsException e) {

                e.printStackTrace();
            }

        }
    }


}
