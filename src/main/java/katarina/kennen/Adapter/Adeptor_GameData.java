/*
 * Shows a list of AdGameData entries with the same adeptor_adsdata row layout and the same flow as
 * the app list. Each row's icon is loaded through Glide from the entry's thumbnail, and its title
 * comes from getAppName. Tapping the icon sends the row position and the fixed type "GAME" to the
 * listener set by setClickListner. The list passed to the constructor is kept by reference, so its
 * size drives getItemCount directly.
 */
package katarina.kennen.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import katarina.kennen.R;
import katarina.kennen.Utils.AdGameData;

public class Adeptor_GameData extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context Mcontext;
    public List<AdGameData> gameDataList = new ArrayList<>();
    OnItemClickListener listener;


    /**
     * Callback for icon taps; from this adapter the type argument is always "GAME".
     */
    public interface OnItemClickListener {
        public void onItemClick(final int position,final String type);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_iconimg;
        public TextView txt_title;

        public ViewHolder(View view) {
            super(view);
            iv_iconimg = view.findViewById(R.id.iv_iconss);
            txt_title = view.findViewById(R.id.txt_title);

            iv_iconimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is reported until a listener has been set through setClickListner.
                    if (listener != null) {
                        listener.onItemClick(ViewHolder.this.getPosition(), "GAME");
                    }

                }
            });

        }
    }

    public Adeptor_GameData(Context context, ArrayList<AdGameData> gameDataList, RecyclerView recyclerView) {
        Mcontext=context;
        this.gameDataList=gameDataList;
    }

    public void setClickListner(OnItemClickListener listner){
        this.listener = listner;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adeptor_adsdata, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final ViewHolder vh = (ViewHolder) viewHolder;

        // Caches source and decoded image on disk, and fits the result inside a 250 by 250 box
        // while keeping its aspect ratio.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(250,250).fitCenter();

        // The logss drawable serves as the placeholder thumbnail while the remote image loads.
        Glide.with(Mcontext).load(gameDataList.get(i).GetThumb()).thumbnail(Glide.with(Mcontext).load(R.drawable.logss)).apply(options).into(vh.iv_iconimg);
        System.out.println("=====>>A===>>"+gameDataList.get(i).getImagepath());
        // Concatenating with "" converts the name to text, so a null name is shown as "null".
        vh.txt_title.setText(""+gameDataList.get(i).getAppName());


    }

    @Override
    public int getItemCount() {
        return gameDataList.size();
    }

}
