/*
 * Fetches a Flickr photoset whose id comes from the fragment arguments, splits its photos into
 * background rows and thumbnail entries, and hands both lists to a CatogoryAdapter in a
 * three-column grid. getIamge starts a DownloadFile task that saves an image as
 * CutImagebackground/<subfolder>/<name>.png on external storage while showing progress in one
 * reused dialog. downloadclick opens that dialog in apply mode for a given path. The apply button
 * passes the chosen path to the host, either BgchangerActivity.Click or
 * FullScreenImageViewerActivity under StoreActivity. The fields file, downloadpath, drpos and
 * position carry a choice from those calls to the apply button, and the static drawable flag makes
 * later downloadclick calls forward at once.
 */
package katarina.kennen.Fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import katarina.kennen.Activity.BgchangerActivity;
import katarina.kennen.Activity.FullScreenImageViewerActivity;
import katarina.kennen.Activity.StoreActivity;
import katarina.kennen.Adapter.CatogoryAdapter;
import katarina.kennen.R;
import katarina.kennen.Utils.FontTextView;
import katarina.kennen.model.BgData;
import katarina.kennen.model.TabData;
import katarina.kennen.model.ThumnailData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    private String response;
    ArrayList<BgData> bgDataList = new ArrayList<>();
    private CatogoryAdapter mAdapter;
    private RecyclerView album_recyclerview;
    ArrayList<ThumnailData> thumnailDataArrayList = new ArrayList<>();
    ArrayList<TabData> tabDatas = new ArrayList<>();
    private BgData bgData = new BgData();
    Activity activity;
    private String cateoryid;
    boolean isvalue;
    String catName;
    private SpinKitView spin_kit;
    private String name;
    private String folder;
    private int progressStatus = 0;
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    private FontTextView dowtxt, apply;
    private AlertDialog alertDialog;
    private RelativeLayout select_img;
    private View dialogView;
    private String downloadpath;
    private int drpos;
    FrameLayout frameLayout;
    private File file;
    /**
     * Static, so every instance shares it; the apply button sets it to true and nothing in this
     * class sets it back, so after one apply each downloadclick forwards without waiting for
     * another tap.
     */
    public static boolean drawable;
    int position;
    GridLayoutManager mLayoutManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment, container, false);


        // "id" is the photoset id and "name" the storage subfolder and adapter folder name;
        // without arguments cateoryid stays null and the request URL ends in photoset_id=null.
        if (getArguments() != null) {
            cateoryid = getArguments().getString("id");
            isvalue = getArguments().getBoolean("value");
            name = getArguments().getString("name");
            catName = getArguments().getString("name1");
        }


        // initViews must come first: it builds the dialog and finds spin_kit, which
        // intializeAdData shows. The photo list arrives later on a callback, while setmainData
        // runs now.
        initViews(view);
        intializeAdData(cateoryid);
        setmainData();

        return view;


    }

    private void initViews(View view) {
        build();
        spin_kit = view.findViewById(R.id.spin_kit);
        album_recyclerview = view.findViewById(R.id.album_recyclerview);
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        album_recyclerview.setLayoutManager(mLayoutManager);

    }

    public void intializeAdData(String id) {
        Log.d("Constraints", "intializeAdData: " + id);
        // Only the first page, of at most 500 photos, is requested; extras asks for url_o and
        // url_m, which setData reads.
        String url = "https://api.flickr.com/services/rest/?method=flickr.photosets." +
                "getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=" + id;
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout is in milliseconds; a set of up to 500 photos gets the library's default.
        client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
        // Returns at once; GenerateResponse receives the result, and the spinner stays visible
        // until either callback hides it.
        client.get(url, new GenerateResponse());
        spin_kit.setVisibility(View.VISIBLE);
    }

    public class GenerateResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with the platform default charset, which is UTF-8 on Android, and kept in
            // response for setData.
            response = new String(responseBody);
            spin_kit.setVisibility(View.GONE);
            setData();
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            spin_kit.setVisibility(View.GONE);
            // A failed request leaves the grid with no adapter and shows nothing to the user.
            Log.e("onFailure: ", statusCode + " <<====");
        }
    }

    /**
     * Arguments: [0] image URL, [1] file name without ".png", [2] subfolder under
     * CutImagebackground. Returns a status message, which is shown when the download failed.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        private String subfolder;

        /**
         * Runs on the main thread before the download and switches the shared dialog to progress
         * mode; it needs the views from build().
         */
        protected void onPreExecute() {

            super.onPreExecute();
            apply.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            dowtxt.setVisibility(View.VISIBLE);
            alertDialog.show();


        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            Log.d("Constraints", "playVideo: " + name);

            try {
                // The content length comes from this first connection, while the bytes are read
                // through a second stream that openStream opens below.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // getting file length
                int lenghtOfFile = connection.getContentLength();


                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // file name from the given title
                fileName = f_url[1] + ".png";


                // Same root that StickerAdeptor checks for existing files.
                folder = Environment.getExternalStorageDirectory() + "/CutImagebackground/";


                // create the folder if it does not exist
                File directory = new File(folder);

                if (!directory.exists()) {
                    // mkdir makes only this one level below the storage root and its result is
                    // ignored, so a failure surfaces as an exception from FileOutputStream,
                    // handled in the catch below.
                    directory.mkdir();
                }


                // f_url[2] "ART" gives <storage root>/CutImagebackground/ART/.
                subfolder = folder + f_url[2] + "/";

                File file = new File(subfolder);
                if (!file.exists()) {
                    file.mkdir();
                }


                // Output stream to write file
                OutputStream output = new FileOutputStream(subfolder + fileName);

                // Reads in 1 KB chunks from the 8 KB buffered stream.
                byte data[] = new byte[1024];

                long total = 0;

                // Percent = total * 100 / length, computed in long so large files do not overflow
                // int; 512 of 2048 bytes gives 25. An unknown length (-1 or 0) shows no progress.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        Log.d("Constraints", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Written on the background thread and read later by the apply button on the main
                // thread; isDownloaded is set only after both streams close, so any exception
                // above leaves it false.
                CategoryFragment.this.file = new File(subfolder + fileName);
                Log.d("Constraints", "doInBackground1: " + CategoryFragment.this.file);
                isDownloaded = true;


                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // A partly written file would pass for a finished download.
                new File(subfolder + fileName).delete();
            }

            return "Something went wrong";
        }

        /**
         * Each value is a decimal integer built in doInBackground, so parseInt gets only digits.
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            dowtxt.setText("Downloading..." + Integer.parseInt(progress[0]) + "%");
            progressBar.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // Runs on the main thread after either outcome: it redraws the grid so rows re-check
            // the disk, and resets the progress views because the same dialog serves the next
            // download.
            mAdapter.notifyDataSetChanged();
            progressBar.setProgress(0);
            dowtxt.setText("Downloading...0%");
            dowtxt.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // A failed download offers nothing to apply or view.
            if (!isDownloaded) {
                alertDialog.dismiss();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                return;
            }
            apply.setVisibility(View.VISIBLE);
            // Under StoreActivity a finished download opens the viewer at once; elsewhere the
            // dialog stays up with apply shown until the user taps it.
            if (activity instanceof StoreActivity) {
                alertDialog.dismiss();
                try {
                    Intent intent = new Intent(activity, FullScreenImageViewerActivity.class);
                    // The file this download just saved.
                    intent.putExtra("path", file.getAbsolutePath());
                    startActivity(intent);
                } catch (Exception e) {

                }

            }


            Log.d("Constraints", "onPostExecute: " + message);
        }

    }

    /**
     * Each call makes a new task, since an AsyncTask runs only once. position is stored after
     * execute but is read only by the apply button, which the task hides until it finishes.
     */
    public void getIamge(String imagepath, String name, String subfolder, int position) {
        new DownloadFile().execute(imagepath, name, subfolder);
        Log.d("Constraints", "getIamge: " + imagepath + "//" + name);
        this.position = position;


    }


    /**
     * Collects every regular file in CutImagebackground/<name> into a fresh tabDatas and skips
     * subdirectories; listFiles returns null when the folder can't be read, which leaves the list
     * empty.
     */
    public void setmainData() {
        tabDatas = new ArrayList<>();
        folder = Environment.getExternalStorageDirectory() + "/CutImagebackground/" + name;
        Log.d("Constraints", "init: " + folder);
        File file1 = new File(folder);
        if (file1.exists()) {
            File[] listFile = file1.listFiles();
            Log.d("Constraints", "init: " + (listFile != null ? listFile.length : 0));
            if (listFile != null && listFile.length != 0) {
                for (int i = 0; i < listFile.length; i++) {

                    if (listFile[i].isFile()) {
                        TabData tabData = new TabData();
                        tabData.setImagepath(listFile[i].getPath());
                        tabDatas.add(tabData);


                        Log.d("ContentValues", "listFiles: " + tabData.getImagepath());
                    }
                }
            } else {
                if (name.equalsIgnoreCase("ART")) {


                } else {

                }

            }


        } else {


        }


    }

    /**
     * Shows the dialog in apply mode and records the path and drpos for the apply button. If
     * drawable is already true it closes the dialog straight away and forwards: BgchangerActivity
     * gets all three values, and StoreActivity opens the viewer on downloadpath. After a download,
     * apply calls downloadclick(null, ".../ART/4821.png", position), which clears downloadpath and
     * file and passes that path to Click as the second argument.
     */
    public void downloadclick(String downloadpath, String file, int drpos) {
        alertDialog.show();
        apply.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        dowtxt.setVisibility(View.GONE);
        this.downloadpath = downloadpath;
        this.drpos = drpos;
        // The path chosen here replaces any earlier download for the apply button.
        this.file = null;
        if (drawable) {
            alertDialog.dismiss();
            Log.d("Constraints", "downloadclick: " + drpos);
            FragmentActivity activity = getActivity();
            if (activity instanceof BgchangerActivity) {
                ((BgchangerActivity) activity).Click(downloadpath, file, drpos);
            }
            if (activity instanceof StoreActivity) {

                Intent intent = new Intent(activity, FullScreenImageViewerActivity.class);
                intent.putExtra("path", downloadpath);
                startActivity(intent);
            }


        }
    }

    private void setData() {


        // onSuccess assigns response before calling here, so it is never null; an empty body
        // builds nothing.
        if (!response.equalsIgnoreCase("")) {
            try {

                JSONObject responseObj = new JSONObject(response);
                bgDataList = new ArrayList<>();
                thumnailDataArrayList = new ArrayList<>();
                // A missing photoset or photo key throws JSONException, caught below, and no
                // adapter is set.
                JSONObject photoset = responseObj.getJSONObject("photoset");
                JSONArray array = photoset.getJSONArray("photo");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // url_o is the full image and url_m the thumbnail; a photo without url_o uses
                    // url_m for both, and getString throws if it lacks url_m, ending the parse for
                    // the whole response.
                    String lowphoto = object.optString("url_o", object.getString("url_m"));
                    String midphoto = object.getString("url_m");
                    String imageid = object.getString("id");
                    String title = object.getString("title");

                    final ThumnailData thumnailData = new ThumnailData();
                    bgData = new BgData();
                    thumnailData.setNamebg(title);
                    thumnailData.setImagett(midphoto);
                    // Every photo adds one thumbnail, and titles containing "_T" or "_t" add the
                    // same object a second time, so this list is never shorter than bgDataList.
                    thumnailDataArrayList.add(thumnailData);
                    // Titles containing "_T" (checked first) or "_t" mark thumbnail-only photos,
                    // which add the thumbnail a second time and no background row. For example
                    // "sun_T" adds two thumbnail entries and no row, while "sun" adds one of each.
                    if (title.contains("_T")) {
                        thumnailData.setNamebg(title);
                        thumnailData.setImagett(midphoto);
                        thumnailDataArrayList.add(thumnailData);
                    } else if (title.contains("_t")) {
                        thumnailData.setNamebg(title);
                        thumnailData.setImagett(midphoto);
                        thumnailDataArrayList.add(thumnailData);
                    } else {
                        // Full image (url_o, else url_m) for download, url_m for display, and the
                        // photo id, not the title, as titlebg.
                        bgData.setImagepath(lowphoto);
                        bgData.setThumnail(midphoto);
                        bgData.setTitlebg(imageid);
                        bgDataList.add(bgData);
                    }


                }

                // Each successful response replaces any earlier adapter with a new one; name is
                // passed as the folder name.
                mAdapter = new CatogoryAdapter(getActivity(), bgDataList, thumnailDataArrayList, this, album_recyclerview, isvalue, name);
                album_recyclerview.setAdapter(mAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * One dialog serves both download progress and apply; back presses and outside taps can't
     * cancel it, so only code closes it.
     */
    private void build() {
        //setting up the alertDialog...
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);


        progressBar = dialogView.findViewById(R.id.progressbar);
        dowtxt = dialogView.findViewById(R.id.dowtxt);
        select_img = dialogView.findViewById(R.id.select_img);
        apply = dialogView.findViewById(R.id.apply);


        this.alertDialog = alertDialog.setView(dialogView).create();
        // The transparent window background lets the layout's own shape show; getWindow is
        // available once create() has run.
        this.alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.alertDialog.setCancelable(false);
        this.alertDialog.setCanceledOnTouchOutside(false);
        select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the Play Store app through the market scheme and falls back to the web
                    // store page when no activity handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "")));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?" + "id=" + "")));
                }
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Prefers a file downloaded since the last downloadclick, then the path passed to
                // downloadclick, then forwards nulls; drawable is set first so downloadclick
                // forwards instead of reopening.
                drawable = true;
                apply.setVisibility(View.GONE);
                if (file != null) {
                    downloadclick(null, file.getPath(), position);
                } else if (downloadpath != null) {
                    downloadclick(downloadpath, null, drpos);
                } else {
                    downloadclick(null, null, drpos);
                }
                Log.e("Constraints", "onClick12345: " + drpos + "//" + file + "...." + downloadpath + "...." + position);
                CategoryFragment.this.alertDialog.dismiss();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the toast and viewer intent in DownloadFile; the cast throws ClassCastException
        // if the host context is not an Activity.
        activity = (Activity) context;

    }
}
