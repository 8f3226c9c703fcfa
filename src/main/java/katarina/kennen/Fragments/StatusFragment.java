/*
 * Shows the photos of one Flickr photoset in a three-column grid and saves a chosen image to
 * external storage behind a progress dialog. onCreateView reads the arguments, builds the dialog
 * and grid, starts the photoset request and lists files already saved in the category folder.
 * GenerateResponse passes the JSON to setData, which sorts photos into thumbnail and status lists
 * and installs a StatusAdeptor holding this fragment. getIamge runs DownloadFile, which stores its
 * result in the shared file field. The dialog's apply button sets the static drawable flag and
 * routes that file, or the path last given to downloadclick, to StatusActivity.Click.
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

import katarina.kennen.Activity.StatusActivity;
import katarina.kennen.Adapter.StatusAdeptor;
import katarina.kennen.R;
import katarina.kennen.Utils.FontTextView;
import katarina.kennen.model.StatusData;
import katarina.kennen.model.TabData;
import katarina.kennen.model.ThumnailData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"ResultOfMethodCallIgnored", "NullableProblems"})
public class StatusFragment extends Fragment {

    private RecyclerView album_recyclerview;
    private FontTextView apply;
    // Photoset id from the "id" argument, appended to the request URL.
    private String cateoryid;
    private AlertDialog alertDialog;
    private View dialogView;
    // Set by getIamge and sent with a finished download's file when apply is tapped.
    int position;
    private StatusAdeptor mAdapter;
    private FontTextView dowtxt;
    private ProgressBar progressBar;
    private int progressStatus = 0;
    private Handler handler = new Handler();
    // Set on DownloadFile's worker thread after a complete write and cleared by downloadclick; the
    // apply listener reads it to choose which path to forward.
    private File file;
    private RelativeLayout select_img;
    // downloadpath and drpos hold the latest arguments of downloadclick for the apply listener.
    private String downloadpath;
    private int drpos;
    private String folder;
    private SpinKitView spin_kit;
    ArrayList<StatusData> statusDataList = new ArrayList<>();
    ArrayList<ThumnailData> thumnailDataArrayList = new ArrayList<>();
    ArrayList<TabData> tabDatas = new ArrayList<>();
    // From the "name" argument; names the storage subfolder scanned by setmainData and is passed
    // to the adapter.
    private String name;

    private String response;
    private StatusData bgData = new StatusData();
    FrameLayout frameLayout;

    // Static, so one value is shared by every instance in the process; the apply listener is the
    // only place here that sets it, and nothing here clears it.
    public static boolean drawable;
    boolean isvalue;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.status_fragment, container, false);
        // Without arguments, cateoryid and name stay null, so string concatenation makes the
        // request end in "photoset_id=null" and the folder end in "/null".
        if (getArguments() != null) {
            cateoryid = getArguments().getString("id");
            isvalue = getArguments().getBoolean("value");
            name = getArguments().getString("name");
            catName = getArguments().getString("name1");
        }
        // initViews must run first: intializeAdData shows spin_kit, and the response callback
        // needs album_recyclerview and the dialog views.
        initViews(view);
        intializeAdData(cateoryid);
        setmainData();
        return view;
    }

    private void initViews(View view) {
        // The dialog and its views are built before anything can start a download, because
        // DownloadFile and downloadclick use them directly.
        build();
        spin_kit = view.findViewById(R.id.spin_kit);
        album_recyclerview = view.findViewById(R.id.album_recyclerview);
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        album_recyclerview.setLayoutManager(mLayoutManager);
    }

    GridLayoutManager mLayoutManager;

    public void intializeAdData(String id) {
        Log.d("Constraints", "intializeAdData: " + id);
        // For id "123" the URL ends in photoset_id=123; extras request url_o and url_m, and only
        // page 1 of 500 photos per page is fetched, so larger sets are cut off.
        String itemsUrl = "https://api.flickr.com/services/rest/?method=flickr.photosets.getPhotos&api_key=YOUR_FLICKR_API_KEY&nojsoncallback=1&extras=description%2C+url_o%2C+url_m&per_page=500&page=1&format=json&photoset_id=" + id;
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // AsyncHttpClient takes the timeout in milliseconds; a set of up to 500 photos gets the
        // library's default.
        asyncHttpClient.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
        asyncHttpClient.get(itemsUrl, new GenerateResponse());
        // The spinner is hidden again in both onSuccess and onFailure.
        spin_kit.setVisibility(View.VISIBLE);
    }

    // imagepath is the URL to fetch, name the file name without extension and category the storage
    // subfolder. position is stored after execute, but the apply button stays hidden until
    // onPostExecute, so it is set before it can be read.
    public void getIamge(String imagepath, String name, String category, int position) {


        DownloadFile downloadFile = new DownloadFile();
        downloadFile.execute(imagepath, name, category);
        Log.d("Constraints", "getIamge: " + imagepath + "//" + name);
        this.position = position;
    }

    public class GenerateResponse extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Converts with the platform default charset, which is UTF-8 on Android.
            response = new String(responseBody);

            spin_kit.setVisibility(View.GONE);
            setData();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            spin_kit.setVisibility(View.GONE);
            // Failure only logs: the grid stays empty and the request is not retried.
            Log.e("onFailure: ", statusCode + " <<====");
        }
    }

    // For name "ART" this scans <external storage>/CutImagebackground/ART and makes a TabData for
    // each regular file; subdirectories are skipped and a missing folder leaves tabDatas empty.
    public void setmainData() {
        tabDatas = new ArrayList<>();

        folder = Environment.getExternalStorageDirectory() +
                "/CutImagebackground/" + name;
        Log.d("Constraints", "init: " + folder);
        File file = new File(folder);
        if (file.exists()) {
            File[] listFile = file.listFiles();
            Log.d("Constraints", "init: " + (listFile != null ? listFile.length : 0));
            if (listFile != null && listFile.length != 0) {
                // Populate the ArrayList.
                for (File aListFile : listFile) {


                    // Add only files to the list.
                    if (aListFile.isFile()) {
                        TabData tabData = new TabData();
                        tabData.setImagepath(aListFile.getPath());

                        tabDatas.add(tabData);
                        Log.d("ContentValues", "listFiles: " + tabData.getImagepath());
                    }
                }
            } else {
                name.equalsIgnoreCase("ART");
            }
        }
    }

    // Resets the dialog so only the apply button shows, and records the path and position. It
    // forwards to StatusActivity only once drawable is true; the apply listener sets that flag
    // before calling, so its calls always forward.
    public void downloadclick(String imagePath, String filepath, int pos) {
        apply.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        dowtxt.setVisibility(View.GONE);

        downloadpath = imagePath;
        drpos = pos;
        // The path chosen here replaces any earlier download for the apply button.
        file = null;
        System.out.println("====drables==>>" + drawable);
        if (drawable) {
            alertDialog.dismiss();
            Log.d("Constraints", "downloadclick: " + pos);
            FragmentActivity activity = getActivity();
            if (activity instanceof StatusActivity) {
                ((StatusActivity) activity).Click(imagePath, filepath, pos);
            }
        }
    }

    // An empty response is skipped. For each photo: title "rose_T" goes only into the thumbnail
    // list, while title "rose" goes into the thumbnail list and also becomes a StatusData entry.
    private void setData() {
        if (!response.equalsIgnoreCase("")) {
            try {

                JSONObject mainjsonobj = new JSONObject(response);

                // Fresh lists for each response, so the new adapter never shares lists with an
                // earlier one.
                statusDataList = new ArrayList<>();
                thumnailDataArrayList = new ArrayList<>();

                JSONObject subjsonobj = mainjsonobj.getJSONObject("photoset");


                JSONArray photoArray = subjsonobj.getJSONArray("photo");
                for (int i = 0; i < photoArray.length(); i++) {
                    JSONObject object = photoArray.getJSONObject(i);
                    // A photo without url_o (its original is not public) uses url_m. getString
                    // throws if a photo lacks url_m, id or title, which abandons the whole
                    // response and leaves no adapter set.
                    String url_o = object.optString("url_o", object.getString("url_m"));
                    object.getString("url_m");
                    String itemid = object.getString("id");
                    String itemtitle = object.getString("title");

                    ThumnailData thumnailData = new ThumnailData();


                    // A fresh object per photo, so each entry added to statusDataList is distinct
                    // rather than one instance added repeatedly.
                    bgData = new StatusData();


                    thumnailData.setNamebg(itemtitle);
                    thumnailData.setImagett(url_o);
                    thumnailDataArrayList.add(thumnailData);

                    // contains is case-sensitive, so "_T" and "_t" are tested separately; a title
                    // matching neither is a background image.
                    if (itemtitle.contains("_T")) {
                        thumnailData.setNamebg(itemtitle);
                        thumnailData.setImagett(url_o);

                        thumnailDataArrayList.add(thumnailData);
                    } else if (itemtitle.contains("_t")) {
                        thumnailData.setNamebg(itemtitle);
                        thumnailData.setImagett(url_o);

                        thumnailDataArrayList.add(thumnailData);
                    } else {

                        bgData.setImagepath(url_o);
                        bgData.setThumnail(url_o);
                        // The photo id, not its title, is stored as the StatusData title.
                        bgData.setTitlebg(itemid);
                        statusDataList.add(bgData);
                    }
                }

                // The adapter gets this fragment, the RecyclerView and the argument values, so it
                // can call back into the fragment.
                mAdapter = new StatusAdeptor(getActivity(), statusDataList, thumnailDataArrayList, this, album_recyclerview, isvalue, name);
                album_recyclerview.setAdapter(mAdapter);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    // The dialog cannot be cancelled by back or an outside touch, so while a download shows it,
    // only code (a failed download or a tapped apply) closes it.
    private void build() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
        progressBar = dialogView.findViewById(R.id.progressbar);
        dowtxt = dialogView.findViewById(R.id.dowtxt);
        select_img = dialogView.findViewById(R.id.select_img);
        apply = dialogView.findViewById(R.id.apply);
        alertDialog = builder.setView(dialogView).create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        select_img.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + "")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + "")));

                }

            }
        });
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawable = true;
                apply.setVisibility(View.GONE);
                // A download finished since the last downloadclick takes priority over a pending
                // remote path: the saved file goes with position from getIamge, a remote path with
                // drpos from downloadclick.
                if (file != null) {
                    // A finished download goes as a local path with position and a null remote
                    // path; otherwise downloadpath goes with drpos, and with neither, both paths
                    // are null.
                    downloadclick(null, file.getPath(), position);
                } else if (downloadpath != null) {
                    downloadclick(downloadpath, null, drpos);
                } else {
                    downloadclick(null, null, drpos);
                }

                Log.e("Constraints", "onClick12345: " + drpos + "//" + file + "...." + downloadpath + "...." + position);
                alertDialog.dismiss();
            }
        });
    }


    String catName;

    // Takes {url, name, category} and saves to <external
    // storage>/CutImagebackground/<category>/<name>.png; ("…/a.jpg", "rose", "ART") gives
    // …/CutImagebackground/ART/rose.png whatever the image format.
    private class DownloadFile extends AsyncTask<String, String, String> {

        private String fileName;
        private String folder;
        private String subfolder;
        private boolean isDownloaded;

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
            Log.d("Constraints", "playVideo: " + name);
            int count;
            try {
                URL url = new URL(f_url[0]);
                // This connection is used only for the content length; openStream below opens a
                // second connection for the bytes.
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                fileName = f_url[1] + ".png";
                folder = Environment.getExternalStorageDirectory() + "/CutImagebackground/";


                File directory = new File(folder);

                if (!directory.exists()) {
                    // mkdir creates a single level, which is why the parent folder is made before
                    // the category subfolder.
                    directory.mkdir();
                }
                subfolder = folder + f_url[2] + "/";
                File subfolderfile = new File(subfolder);

                if (!subfolderfile.exists()) {
                    subfolderfile.mkdir();
                }

                OutputStream output = new FileOutputStream(subfolder + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress.... An unknown length (-1 or 0) shows none.
                    if (lengthOfFile > 0) {
                        // With a 512000-byte file and 256000 bytes read, this publishes 50; total
                        // is a long, so total * 100 does not overflow int.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        Log.d("Constraints", "Progress: " + (int) ((total * 100) / lengthOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();

                // Read later on the main thread by the apply listener, after onPostExecute has
                // shown the button.
                file = new File(subfolder + fileName);
                Log.d("Constraints", "doInBackground1: " + file);
                isDownloaded = true;

                // onPostExecute restores the apply button only after a download; a failure shows
                // the returned message instead.
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                // A partly written file would pass for a finished download.
                new File(subfolder + fileName).delete();
            }

            // Reached only after an exception, leaving isDownloaded false.
            return "Something went wrong";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The value is always an integer string from publishProgress, so parseInt succeeds.
            dowtxt.setText("Downloading..." + Integer.parseInt(progress[0]) + "%");
            progressBar.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // Refreshes the grid so its items can reflect the saved file.
            mAdapter.notifyDataSetChanged();
            progressBar.setProgress(0);
            dowtxt.setText("Downloading...0%");
            dowtxt.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // On failure the dialog closes and the message is shown as a toast; on success it
            // stays open with the apply button.
            if (!isDownloaded) {
                alertDialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return;
            }
            apply.setVisibility(View.VISIBLE);
            Log.d("Constraints", "onPostExecute: " + message);

        }

    }

}
