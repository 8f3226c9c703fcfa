/*
 * Lists status images for one folder. Each StatusData is paired with the ThumnailData at the same
 * position. Binding checks whether folder + foldername + "/" + title + ".png" exists to choose a
 * check or download icon, then loads a 250 by 250 thumbnail with Glide. Tapping an image either
 * passes the saved file to StatusFragment.downloadclick or asks StatusFragment.getIamge to fetch
 * it, then refreshes all rows. The fields exit and f1 are scratch values shared by every bind and
 * click.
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

import katarina.kennen.Fragments.StatusFragment;
import katarina.kennen.R;
import katarina.kennen.model.StatusData;
import katarina.kennen.model.ThumnailData;

public class StatusAdeptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row data: it sets the item count and is read at the same index as thumnailDataArrayList.
     */
    public List<StatusData> statusDataList = new ArrayList<>();
    File f1;
    StatusFragment statusFragment;
    int clickdata;
    ArrayList<String>progress=new ArrayList<>();
    String exit;
    int pos;
    /**
     * Saved images live under this root, at foldername/title.png; for example, title "quote1" in
     * folder "Love" maps to <external storage>/CutImagebackground/Love/quote1.png.
     */
    String folder = Environment.getExternalStorageDirectory() + "/CutImagebackground/";
    private Activity context;
    private String path;
    private boolean isvalue;
    private String foldername;
    private ArrayList<ThumnailData> thumnailDataArrayList = new ArrayList<>();

    /**
     * statusDataList and imagett are read in parallel: position i uses entry i of both. imagett
     * must therefore hold at least as many entries as statusDataList, or binding throws
     * IndexOutOfBoundsException. The RecyclerView argument is not stored.
     */
    public StatusAdeptor(Activity context, ArrayList<StatusData> statusDataList
            , ArrayList<ThumnailData> imagett, StatusFragment statusFragment, RecyclerView recyclerView, boolean isvalue, String foldername) {
        this.foldername = foldername;
        this.statusDataList = statusDataList;
        this.context = context;
        this.statusFragment = statusFragment;
        this.isvalue = isvalue;
        this.thumnailDataArrayList = imagett;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.status_adeptor, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final StatusData getModel = statusDataList.get(i);
        final ThumnailData modalThum = thumnailDataArrayList.get(i);

        Log.d("Constraints", "onBindViewHolder: " + thumnailDataArrayList.size() + "//" + statusDataList.size());
        // Rebuilt for each bind, since exit and f1 are shared and otherwise keep the last bound
        // row's path.
        exit = (folder + foldername + "/" + getModel.getTitlebg() + ".png");
        f1 = new File(exit);
        progress.contains(getModel.getImagepath());

        if (isvalue) {

            if (i < 6) {
                viewHolder.download.setImageResource(R.drawable.check);
            } else {
                if (f1.exists()) {
                    System.out.println("=====>>>>drawable");
                    // A static flag on StatusFragment, set whenever a bound row's file exists;
                    // this adapter never clears it.
                    StatusFragment.drawable=true;
                    viewHolder.download.setImageResource(R.drawable.check);
                } else {
                    viewHolder.download.setImageResource(R.drawable.download);
                }
            }

            // This check runs on every isvalue bind, so the icon finally shown depends on whether
            // the file exists.
            if (f1.exists()) {
                StatusFragment.drawable=true;
                System.out.println("=====>>>>drawable");
                viewHolder.download.setImageResource(R.drawable.check);
            } else {
                viewHolder.download.setImageResource(R.drawable.download);
            }
            Log.d("Constraints", "onBindViewHolder: 1");


        } else {

            if (f1.exists()) {
                StatusFragment.drawable=true;
                System.out.println("=====>>>>drawable==else");
                viewHolder.download.setImageResource(R.drawable.check);
            } else {
                viewHolder.download.setImageResource(R.drawable.download);
            }
            Log.d("Constraints", "onBindViewHolder: 2");

        }

        // Disk caching with DiskCacheStrategy.ALL, and fitCenter scaling into a 250 by 250 box,
        // created anew on each bind.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(250, 250).fitCenter();

        // The logss drawable loads as a thumbnail request and shows until the row's image replaces
        // it.
        Glide.with(context).load(modalThum.getImagett()).thumbnail(Glide.with(context).load(R.drawable.logss)).apply(options).into(viewHolder.bgImage);

    }

    /**
     * Drops the given path from progress and refreshes every row; when progress is empty, the call
     * does nothing.
     */
    public void getprogress(String model){
        if (progress.size()!=0){
            progress.remove(model);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        // Logs on every call; RecyclerView queries the count many times during layout.
        Log.d("TAG", "getItemCount: "+statusDataList.size());
        return statusDataList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView imagename;
        public ImageView bgImage;
        ImageView download;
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
                    System.out.println("======>====vals===>>"+isvalue);
                    // A tap before the next layout has no adapter position yet.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (isvalue) {
                        // The file path is rebuilt from the tapped row's position instead of
                        // reusing f1, which may point at another row.
                        exit = (folder + foldername + "/" + statusDataList.get(getAdapterPosition()).getTitlebg() + ".png");
                        f1 = new File(exit);
                        Log.d("Constraints", "onClick: "+f1);
                        if (f1.exists()) {
                            // An existing file is handed over by path, with null and -1 as the
                            // other arguments.
                            statusFragment.downloadclick(f1.getPath(), null, -1);
                        } else {
                            // Without a saved file, the fragment gets the remote path, title and
                            // folder needed to fetch and store it as folder/title.png.
                            statusFragment.getIamge(statusDataList.get(getAdapterPosition()).getImagepath(), statusDataList.get(getAdapterPosition()).getTitlebg(), foldername, -1);
                        }

                        // A full rebind lets every row re-check its file and update its icon.
                        notifyDataSetChanged();
                    } else {
                        exit = (folder + foldername + "/" + statusDataList.get(getAdapterPosition()).getTitlebg() + ".png");
                        f1 = new File(exit);
                        if (f1.exists()) {
                            statusFragment.downloadclick(f1.getPath(), null, -1);
                        } else {
                            statusFragment.getIamge(statusDataList.get(getAdapterPosition()).getImagepath(), statusDataList.get(getAdapterPosition()).getTitlebg(), foldername, -1);
                        }

                        notifyDataSetChanged();
                    }


                }
            });


        }
    }
}
