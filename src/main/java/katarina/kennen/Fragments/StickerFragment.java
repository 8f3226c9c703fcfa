/*
 * Fetches the photo list of a Flickr photoset for the category id passed in the arguments, splits
 * it into sticker and thumbnail lists, and shows them in a three-column grid through
 * StickerAdeptor. Two public entry points, getIamge and downloadclick, drive one modal dialog
 * built once in build: getIamge downloads an image to external storage with a progress bar, and
 * downloadclick records a remote path and position. Tapping the dialog's apply button raises the
 * static drawable flag and calls downloadclick again, which then hands a file path or URL and a
 * position to StickerActivity.Click. The fields file, downloadpath, position and drpos are shared
 * by the download task, downloadclick and the apply handler. setmainData separately lists the
 * files already saved in the category's local folder.
 */
package katarina.kennen.Fragments;

import android.content.ActivityNotFoundException;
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

import katarina.kennen.Activity.StickerActivity;
import katarina.kennen.Adapter.StickerAdeptor;
import katarina.kennen.R;
import katarina.kennen.Utils.FontTextView;
import katarina.kennen.model.StickerData;
import katarina.kennen.model.TabData;
import katarina.kennen.model.ThumnailData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerFragment extends Fragment {
    private RecyclerView album_recyclerview;
    String catName;
    FrameLayout frameLayout;
    private SpinKitView spin_kit;
    /**
     * Position for the downloaded file, set by getIamge; drpos holds the position from the last
     * downloadclick call.
     */
    int position;
    private StickerAdeptor mAdapter;
    private String cateoryid;
    private String name;
    /**
     * Raw body of the last successful Flickr request, parsed by setData.
     */
    private String response;
    /**
     * Set by DownloadFile only after a complete write and cleared by every downloadclick call;
     * non-null makes apply use this local copy with position.
     */
    private File file;
    GridLayoutManager mLayoutManager;
    boolean isvalue;
    private AlertDialog alertDialog;
    private View dialogView;
    private ProgressBar progressBar;
    private FontTextView dowtxt;
    private RelativeLayout select_img;
    private FontTextView apply;
    /**
     * Static, so every instance of this fragment shares one value; while it is true, downloadclick
     * closes the dialog at once and forwards to the activity.
     */
    public static boolean drawable;
    private String folder;
    private String downloadpath;
    private int drpos;

    ArrayList<StickerData> stickerDataList = new ArrayList<>();
    ArrayList<ThumnailData> thumnailDataArrayList = new ArrayList<>();
    ArrayList<TabData> tabDatas = new ArrayList<>();
    private StickerData bgData=new StickerData();
    private int progressStatus = 0;
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_fragment, container, false);

        // Without arguments, cateoryid and name stay null, and string concatenation turns them
        // into the text null in the request URL and in the folder path.
        if (getArguments() != null) {
            cateoryid = getArguments().getString("id");
            isvalue = getArguments().getBoolean("value");
            name = getArguments().getString("name");
            catName = getArguments().getString("name1");

        }
        // initViews must run first: it builds the dialog and binds spin_kit and the recycler view
        // that the request and its callback use.
        initViews(view);
        intializeAdData(cateoryid);
        setmainData();
        return view;
    }


    private void initViews(View view) {
        build();
        spin_kit = view.findViewById(R.id.spin_kit);

        album_recyclerview = view.findViewById(R.id.album_recyclerview);

        // Three columns per row in the sticker grid.
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        album_recyclerview.setLayoutManager(mLayoutManager);
    }


    public void intializeAdData(String id) {
        Log.d("Constraints", "intializeAdData: " + id);

        // extras asks for url_o and url_m, which setData reads; per_page=500 with page=1 fetches
        // at most the first 500 photos of the set.
        String API_URL = "https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=" + id;

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds; a set of up to 500 photos gets the library's default.
        client.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
        // The request is asynchronous and GenerateResponse runs later, so showing the spinner
        // after issuing it still happens before either callback hides it.
        client.get(API_URL, new GenerateResponse());

        spin_kit.setVisibility(View.VISIBLE);

    }
    /**
     * Arguments go to DownloadFile as URL, base name and subfolder; position is set right after,
     * and since onPostExecute and the apply tap come later on the main thread, apply sees this
     * position.
     */
    public void getIamge(String url, String name, String filepath,int drpos){
        new DownloadFile().execute(url, name, filepath);
        Log.d("Constraints", "getIamge: "+url +"//"+name);
        this.position=drpos;
    }
    /**
     * Rebuilds tabDatas from the regular files in CutImagebackground/<name> on external storage,
     * the layout DownloadFile writes when its subfolder argument equals name; subdirectories are
     * skipped and a missing or empty folder leaves the list empty.
     */
    public void setmainData() {
        tabDatas = new ArrayList<>();
        folder = Environment.getExternalStorageDirectory()
                + "/CutImagebackground/" + name;
        Log.d("Constraints", "init: " + folder);
        File directory = new File(folder);
        if (directory.exists()) {
            // listFiles returns null on an I/O error, which is handled like an empty folder.
            File[] files = directory.listFiles();
            Log.d("Constraints", "init: " + (files != null ? files.length : 0));

            if (files == null || files.length == 0) {
                if (name.equalsIgnoreCase("ART")) {

                }
            } else {

                for (File file : files) {
                    if (file.isFile()) {
                        TabData tabData = new TabData();
                        tabData.setImagepath(file.getPath());
                        tabDatas.add(tabData);
                        Log.d("ContentValues", "listFiles: " + tabData.getImagepath());
                    }
                }
            }
        }
    }

    /**
     * Shows the dialog with apply ready and records the remote path and position that apply falls
     * back to when no file was downloaded.
     */
    public void downloadclick(String imadrees, String fileadrees,int drpos) {
        alertDialog.show();
        apply.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        dowtxt.setVisibility(View.GONE);
        this.downloadpath=imadrees;
        this.drpos=drpos;
        // The path chosen here replaces any earlier download for the apply button.
        this.file=null;

        // The host gets the arguments only if it is a StickerActivity; otherwise the dialog still
        // closes and nothing is forwarded.
        if(drawable){
            alertDialog.dismiss();
            Log.d("Constraints", "downloadclick: "+drpos);
            FragmentActivity activity = getActivity();
            if (activity instanceof StickerActivity) {
                ((StickerActivity) activity).Click(imadrees, fileadrees,drpos);
            }
        }
    }

    /**
     * Takes the URL, file base name and subfolder name, in that order. The returned message is
     * shown when the download failed.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {
        /**
         * Each task is a new object, so this starts false and turns true only after the file is
         * fully written.
         */
        private boolean isDownloaded;
        private String fileName;
        private String folder;
        private String subfolder;
        @Override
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
            try {
                // Two connections are opened: this one only supplies the content length, while
                // openStream below fetches the bytes.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();


                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Example: arguments (url, rose, ART) write CutImagebackground/ART/rose.png under
                // external storage.
                fileName = f_url[1] + ".png";
                folder = Environment.getExternalStorageDirectory() + "/CutImagebackground/";

                File directory = new File(folder);

                if (!directory.exists()) {
                    // mkdir creates one level only, so the root folder is made before the
                    // subfolder.
                    directory.mkdir();
                }

                subfolder = folder + f_url[2] + "/";

                File subdirectory = new File(subfolder);

                if (!subdirectory.exists()) {
                    subdirectory.mkdir();
                }

                // Output stream to write file
                OutputStream output = new FileOutputStream(subfolder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // An unknown length (-1 or 0) shows no progress.
                    if (lenghtOfFile > 0) {
                        // total is a long, so total*100 cannot overflow on large files; 512 of
                        // 2048 bytes publishes 25.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        Log.d("Constraints", "Progress: " + (int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }


                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // file is set only after a full write, and the apply handler checks file before
                // downloadpath.
                file = new File(subfolder + fileName);
                Log.d("Constraints", "doInBackground1: "+file);
                isDownloaded = true;
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // A partly written file would pass for a finished download.
                new File(subfolder + fileName).delete();
            }

            return "Something went wrong";
        }

        protected void onProgressUpdate(String... progress) {
            // Progress travels as a string and is parsed back to an int here on the main thread.
            dowtxt.setText("Downloading..." + Integer.parseInt(progress[0]) + "%");
            progressBar.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);

            // This runs on both success and failure. It resets the bar and, after a download,
            // brings apply back so the user can confirm.
            mAdapter.notifyDataSetChanged();
            progressBar.setProgress(0);
            dowtxt.setText("Downloading...0%");
            dowtxt.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // On failure the dialog closes and the returned message is toasted; on success it
            // stays open with apply shown.
            if (!isDownloaded) {
                alertDialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return;
            }
            apply.setVisibility(View.VISIBLE);

            Log.d("Constraints", "onPostExecute: "+message);
        }
    }

    public class GenerateResponse extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // Decodes with the platform default charset.
            response = new String(bytes);
            spin_kit.setVisibility(View.GONE);
            setData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            // Only the spinner is hidden and the status logged; no adapter is set here.
            spin_kit.setVisibility(View.GONE);
            Log.e("onFailure: ", statusCode + " <<====");
        }
    }

    private void setData() {

        // An empty body skips parsing and leaves any earlier adapter in place.
        if (!response.equalsIgnoreCase("")) {
            try {

                JSONObject obj = new JSONObject(response);
                // Fresh lists, so a repeated response replaces the entries instead of appending to
                // them.
                stickerDataList = new ArrayList<>();
                thumnailDataArrayList = new ArrayList<>();

                JSONArray jsonArray = obj.getJSONObject("photoset").getJSONArray("photo");
                for(int i=0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    // getString throws when a key is missing. That stops the whole parse, and no
                    // adapter is set. A photo without url_o uses url_m.
                    String url_o = object.optString("url_o", object.getString("url_m"));
                    // The optString fallback is evaluated before optString runs, so url_m must be
                    // present even when url_o exists; this call throws in the same case.
                    object.getString("url_m");
                    String id = object.getString("id");
                    String title = object.getString("title");
                    ThumnailData thumnailData = new ThumnailData();
                    // A new object per photo; only photos whose titles lack _T and _t reach
                    // stickerDataList.
                    bgData = new StickerData();

                    thumnailData.setNamebg(title);
                    thumnailData.setImagett(url_o);
                    // Every photo's thumbnail entry is added here once.
                    thumnailDataArrayList.add(thumnailData);

                    // contains is case-sensitive, hence both checks. Example: title rose_T adds
                    // the same thumbnail object a second time and no sticker; title rose gives one
                    // thumbnail entry plus one sticker titled with the photo id.
                    if (title.contains("_T")) {
                        thumnailData.setNamebg(title);
                        thumnailData.setImagett(url_o);
                        thumnailDataArrayList.add(thumnailData);
                    } else if (title.contains("_t")) {
                        thumnailData.setNamebg(title);
                        thumnailData.setImagett(url_o);
                        thumnailDataArrayList.add(thumnailData);
                    } else {
                        bgData.setImagepath(url_o);
                        bgData.setThumnail(url_o);
                        bgData.setTitlebg(id);
                        stickerDataList.add(bgData);
                    }
                }

                // The adapter receives this fragment and the recycler view, along with isvalue and
                // name from the arguments.
                mAdapter = new StickerAdeptor(getActivity(), stickerDataList, thumnailDataArrayList, StickerFragment.this, album_recyclerview, isvalue,name);
                album_recyclerview.setAdapter(mAdapter);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
    private void build() {
        // Uses getActivity, so the fragment must be attached, which holds while onCreateView runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);

        progressBar = dialogView.findViewById(R.id.progressbar);
        dowtxt = dialogView.findViewById(R.id.dowtxt);
        select_img = dialogView.findViewById(R.id.select_img);

         apply = dialogView.findViewById(R.id.apply);
        alertDialog = builder.setView(dialogView).create();
        // The window draws no default background behind the dialog layout.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Neither back nor an outside tap closes it; it ends only through the dismiss calls in
        // downloadclick, onPostExecute and the apply handler.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Tries the market scheme first and falls back to the web Play Store address
                    // when no app handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "")));
                }
            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting the shared flag first makes the downloadclick call below forward to the
                // activity. The order of preference is a file downloaded since the last
                // downloadclick with its position, then the recorded path with drpos, then
                // neither.
                StickerFragment.drawable=true;
                apply.setVisibility(View.GONE);
                if(file!=null){
                    // downloadclick then clears file and downloadpath and stores position in
                    // drpos, so a later apply with no new selection takes the last branch.
                    downloadclick(null,file.getPath(),position);
                }else if(downloadpath!=null){
                    downloadclick(downloadpath,null,drpos);
                }else {
                    downloadclick(null,null,drpos);
                }
                Log.e("Constraints", "onClick12345: "+ drpos +"//"+file+"...."+downloadpath+"...."+position);

                    // Because drawable is true, downloadclick has already closed the dialog; this
                    // call repeats it.
                    alertDialog.dismiss();


            }
        });
    }

}
