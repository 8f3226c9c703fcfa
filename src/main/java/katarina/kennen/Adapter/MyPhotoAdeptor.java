package katarina.kennen.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

import katarina.kennen.R;

/**
 * Plain list adapter that inflates a fresh row for every position, with no view reuse, and shows
 * one local image file per row.
 */
public class MyPhotoAdeptor extends BaseAdapter {

    Context context;
    LayoutInflater inflter;
    ArrayList<File> MYPHOTOS = new ArrayList<>();

    public MyPhotoAdeptor(Context context, ArrayList<File> MyImages) {
        this.context = context;
        // The list is kept by reference, so the caller's changes show after notifyDataSetChanged.
        this.MYPHOTOS = MyImages;
        inflter = (LayoutInflater.from(context));
    }


    @Override
    public int getCount() {
        return MYPHOTOS.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call inflates a new row.
        View rowView = inflter.inflate(R.layout.adeptor_mywork, null);
        RoundedImageView bgImage = rowView.findViewById(R.id.bgImage);
        // Loads from the file's path string. The bundled logss drawable shows while it loads, and
        // Glide keeps the result in its disk cache.
        Glide.with(context).load(MYPHOTOS.get(position).toString()).thumbnail(Glide.with(context).load(R.drawable.logss)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(bgImage);


        return rowView;
    }
}
