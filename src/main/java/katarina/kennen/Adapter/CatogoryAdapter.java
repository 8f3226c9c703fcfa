/*
 * Lists the backgrounds of one category folder. Each BgData is paired with the ThumnailData at the
 * same position. Binding builds the local path folder + foldername + "/" + title + ".png", shows a
 * check icon if that file exists or a download icon if it does not, and loads the thumbnail with
 * Glide. A tap on an image hands an existing file to CategoryFragment.downloadclick, or otherwise
 * asks CategoryFragment.getIamge to fetch it, then rebinds every row so the icons match the file
 * system. The fields exit and f1 are shared scratch values that each bind and click overwrite.
 */
package katarina.kennen.Adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import katarina.kennen.Fragments.CategoryFragment;
import katarina.kennen.R;
import katarina.kennen.model.BgData;
import katarina.kennen.model.ThumnailData;

public class CatogoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row data: its size is the item count, and it is indexed in step with thumnailDataArrayList.
     */
    public List<BgData> bgDataList = new ArrayList<>();
    File f1;
    CategoryFragment catogoryFragment;
    int clickdata;
    /**
     * getprogress removes entries from this list; removing from a non-empty list triggers a full
     * rebind.
     */
    ArrayList<String>progress=new ArrayList<>();
    String exit;
    int pos;
    /**
     * Root folder for saved backgrounds on external storage. For foldername "Nature" and title
     * "sky", a row's file is <external storage>/CutImagebackground/Nature/sky.png.
     */
    String folder = Environment.getExternalStorageDirectory() + "/CutImagebackground/";
    private Activity context;
    private String path;
    private boolean isvalue;
    private String foldername;
    private ArrayList<ThumnailData> thumnailDataArrayList = new ArrayList<>();

    /**
     * bgDataList and imagett are read in parallel: position i uses entry i of both. imagett must
     * therefore hold at least as many entries as bgDataList, or binding throws
     * IndexOutOfBoundsException. The RecyclerView argument is not stored.
     */
    public CatogoryAdapter(Activity context, ArrayList<BgData> bgDataList
            , ArrayList<ThumnailData> imagett, CategoryFragment catogoryFragment, RecyclerView recyclerView, boolean isvalue, String foldername) {
        this.foldername = foldername;
        this.bgDataList = bgDataList;
        this.context = context;
        this.catogoryFragment = catogoryFragment;
        this.isvalue = isvalue;
        this.thumnailDataArrayList = imagett;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.category_adapter, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final BgData getModel = bgDataList.get(i);
        final ThumnailData modalThum = thumnailDataArrayList.get(i);

        Log.d("Constraints", "onBindViewHolder: " + thumnailDataArrayList.size() + "//" + bgDataList.size());
        // Recomputed on each bind because exit and f1 are shared by all rows and hold only the
        // most recently bound row's path.
        exit = (folder + foldername + "/" + getModel.getTitlebg() + ".png");
        f1 = new File(exit);
        progress.contains(getModel.getImagepath());

        // Show a check mark when the background is already saved locally
        if (isvalue) {
            if (f1.exists()) {
                // A static flag on CategoryFragment that is set once any bound row's file exists;
                // nothing here resets it to false.
                CategoryFragment.drawable = true;
                viewHolder.download.setImageResource(R.drawable.check);
            } else {
                viewHolder.download.setImageResource(R.drawable.download);
            }
            Log.d("Constraints", "onBindViewHolder: 1");


        } else {

            if (f1.exists()) {
                CategoryFragment.drawable = true;
                viewHolder.download.setImageResource(R.drawable.check);


            } else {
                viewHolder.download.setImageResource(R.drawable.download);
            }
            Log.d("Constraints", "onBindViewHolder: 2");

        }



        // Loads the row's thumbnail, with the logss drawable shown until it arrives, and caches
        // the result on disk with DiskCacheStrategy.ALL.
        Glide.with(context).load(modalThum.getImagett()).
                thumbnail(Glide.with(context).load(R.drawable.logss)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its normal failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                // Once the image is ready, the button_bg background is set behind it; returning
                // false still lets Glide put the drawable into bgImage.
                viewHolder.bgImage.setBackgroundResource(R.drawable.button_bg);
                return false;
            }
        }).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewHolder.bgImage);

    }


    /**
     * Removes the given image path from progress and rebinds all rows. When progress is empty,
     * nothing is removed and no refresh occurs.
     */
    public void getprogress(String model){
        if (progress.size()!=0){
            progress.remove(model);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        // Logs the count on every call, and RecyclerView calls this often.
        Log.d("TAG", "getItemCount: "+bgDataList.size());
        return bgDataList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView imagename;
        RoundedImageView bgImage;
        public ImageView download;
        public SpinKitView spin_kit1;
        RelativeLayout llVideoList;


        public ViewHolder(View view) {
            super(view);
            bgImage = view.findViewById(R.id.bgImage);
            download = view.findViewById(R.id.download);
            spin_kit1 = view.findViewById(R.id.spin_kit);
            llVideoList = view.findViewById(R.id.llVideoList);

            bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The checks keep a stale adapter position from reading past the end of the
                    // list after it shrinks, and a tap before the next layout (position -1) from
                    // reading at all.
                    if (bgDataList!=null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        if (bgDataList.size()>getAdapterPosition()){
                            if (isvalue) {
                                // The path is rebuilt from the clicked position, because exit and
                                // f1 may still hold another row's path from the last bind.
                                exit = (folder + foldername + "/" + bgDataList.get(getAdapterPosition()).getTitlebg() + ".png");
                                f1 = new File(exit);
                                Log.d("Constraints", "onClick: "+f1);
                                if (f1.exists()) {
                                    // A file that is already saved goes straight to the fragment
                                    // as a path, with null and -1 as the remaining arguments.
                                    catogoryFragment.downloadclick(f1.getPath(), null, -1);
                                } else {
                                    // A missing file is requested by its remote image path, title
                                    // and folder, so the fragment can save it under the same
                                    // folder/title.png name checked above.
                                    catogoryFragment.getIamge(bgDataList.get(getAdapterPosition()).getImagepath(), bgDataList.get(getAdapterPosition()).getTitlebg(), foldername, -1);
                                }

                                // Rebinds every row so the check and download icons re-read
                                // whether their files exist.
                                notifyDataSetChanged();
                            } else {
                                if (bgDataList!=null){
                                    if (bgDataList.size()>getAdapterPosition()){
                                        exit = (folder + foldername + "/" + bgDataList.get(getAdapterPosition()).getTitlebg() + ".png");
                                        f1 = new File(exit);
                                        if (f1.exists()) {
                                            catogoryFragment.downloadclick(f1.getPath(), null, -1);
                                        } else {
                                            catogoryFragment.getIamge(bgDataList.get(getAdapterPosition()).getImagepath(), bgDataList.get(getAdapterPosition()).getTitlebg(), foldername, -1);
                                        }

                                        notifyDataSetChanged();
                                    }
                                }

                            }

                        }
                    }



                }
            });


        }
    }
}
