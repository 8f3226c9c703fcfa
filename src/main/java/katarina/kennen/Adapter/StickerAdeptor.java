/*
 * Shows a grid of sticker thumbnails and lets each row either open an image already on disk or
 * download it. Each bind and each tap build the same path, <external
 * storage>/CutImagebackground/<foldername>/<titlebg>.png. Whether that file exists decides both
 * the row's icon and which StickerFragment method a tap calls. The fields exit and f1 are scratch
 * values that every bind and tap overwrite, and a found file also sets the static
 * StickerFragment.drawable flag. Each tap refreshes every row, so icons are recomputed from disk.
 */
package katarina.kennen.Adapter;

import android.app.Activity;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import katarina.kennen.Fragments.StickerFragment;
import katarina.kennen.R;
import katarina.kennen.model.StickerData;
import katarina.kennen.model.ThumnailData;

/**
 * Grid adapter where row i reads stickerDataList[i] and thumnailDataArrayList[i], so the thumbnail
 * list must be at least as long as stickerDataList; the row count comes from stickerDataList alone.
 */
public class StickerAdeptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<StickerData> stickerDataList = new ArrayList<>();
    StickerFragment stickerFragment;
    private Activity context;
    int pos;
    private boolean isvalue;
    ArrayList<String> progress = new ArrayList<>();
    int clickdata;
    String exit;
    File f1;
    private String foldername;
    private String path;
    /**
     * Same root that CategoryFragment's DownloadFile writes under, so a file saved there under the
     * matching subfolder is what the existence checks below find.
     */
    String folder = Environment.getExternalStorageDirectory() + "/CutImagebackground/";
    private ArrayList<ThumnailData> thumnailDataArrayList = new ArrayList<>();

    public StickerAdeptor(Activity context, ArrayList<StickerData> stickerDataList, ArrayList<ThumnailData> thumnailDataArrayList, StickerFragment stickerFragment, RecyclerView album_recyclerview, boolean isvalue, String foldername) {
        this.foldername = foldername;
        this.stickerDataList = stickerDataList;
        this.context = context;
        this.stickerFragment = stickerFragment;
        this.isvalue = isvalue;
        this.thumnailDataArrayList = thumnailDataArrayList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stickercategory, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        StickerData data = stickerDataList.get(i);
        // Same index as stickerDataList; a shorter thumbnail list throws IndexOutOfBoundsException
        // here.
        ThumnailData thumnailData = thumnailDataArrayList.get(i);
        Log.d("Constraints", "onBindViewHolder: " + thumnailDataArrayList.size() + "//" + stickerDataList.size());
        // With foldername "ART" and titlebg "4821" this gives <storage
        // root>/CutImagebackground/ART/4821.png; the result is kept in the shared exit and f1
        // fields.
        exit = folder + foldername + "/" + data.getTitlebg() + ".png";
        f1 = new File(exit);
        if (progress.contains(data.getImagepath())) {

        }
        // Either branch picks the check icon when the file is present and the download icon
        // otherwise.
        if (isvalue) {
            if (f1.exists()) {
                // Static, so this reaches every StickerFragment instance; the adapter only ever
                // sets it to true.
                StickerFragment.drawable = true;
                viewHolder.download.setImageResource(R.drawable.check);
            } else {
                viewHolder.download.setImageResource(R.drawable.download);
            }
            Log.d("Constraints", "onBindViewHolder: 1");
        } else {
            if (f1.exists()) {

                StickerFragment.drawable = true;
                viewHolder.download.setImageResource(R.drawable.check);
            } else {
                viewHolder.download.setImageResource(R.drawable.download);
            }
            Log.d("Constraints", "onBindViewHolder: 2");
        }

        // Shows logss as a quick preview while the URL loads, caches both original and resized
        // data on disk, and decodes to at most 250x250, scaled to fit.
        Glide.with(context).load(thumnailData.getImagett()).thumbnail(Glide.with(context).load(R.drawable.logss))

                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(250, 250).fitCenter()).into(viewHolder.bgImage);
    }

    /**
     * Drops the path from progress and redraws all rows, but does nothing while the list is empty.
     */
    public void getprogress(String imagepath) {
        if (progress.size() != 0) {
            progress.remove(imagepath);
            notifyDataSetChanged();
        }


    }

    @Override
    public int getItemCount() {
        Log.d("TAG", "getItemCount: " + stickerDataList.size());
        return stickerDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView bgImage;
        public ImageView download;
        RelativeLayout llVideoList;
        public TextView imagename;
        public SpinKitView spin_kit1;


        public ViewHolder(View view) {
            super(view);
            bgImage = view.findViewById(R.id.bgImage);
            download = view.findViewById(R.id.download);
            spin_kit1 = view.findViewById(R.id.spin_kit);
            llVideoList = view.findViewById(R.id.llVideoList);
            // Set once when the holder is created; the row is looked up at tap time because a
            // recycled holder shows different rows over its life.
            bgImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A tap before the next layout has no adapter position yet.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (isvalue) {
                        // Rebuilt here rather than reusing f1, since f1 holds whichever row was
                        // bound last.
                        exit = folder + foldername + "/" + stickerDataList.get(getAdapterPosition()).getTitlebg() + ".png";
                        f1 = new File(exit);
                        Log.d("Constraints", "onClick: " + f1);
                        if (f1.exists()) {
                            // Existing file: its path goes as the first argument, with null and
                            // -1.
                            stickerFragment.downloadclick(f1.getPath(), null, -1);
                        } else {
                            // Missing file: passes the image URL, titlebg as the file name and
                            // foldername as the subfolder, matching the path checked above.
                            stickerFragment.getIamge(stickerDataList.get(getAdapterPosition()).getImagepath(), stickerDataList.get(getAdapterPosition()).getTitlebg(), foldername, -1);
                        }
                        // Redraws at once, so icons show disk state at the time of the tap, before
                        // any download finishes.
                        notifyDataSetChanged();
                    } else {
                        exit = folder + foldername + "/" + stickerDataList.get(getAdapterPosition()).getTitlebg() + ".png";
                        f1 = new File(exit);
                        if (f1.exists()) {
                            stickerFragment.downloadclick(f1.getPath(), null, -1);
                        } else {
                            stickerFragment.getIamge(stickerDataList.get(getAdapterPosition()).getImagepath(), stickerDataList.get(getAdapterPosition()).getTitlebg(), foldername, -1);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
