/*
 * Lists the PNG images saved under the app's save folder in a grid, in reverse of scan order, and
 * lets the user view, delete or share each one. onCreate scans the folder recursively into
 * inFiles, which the adapter and every dialog index by position. A tap opens a dialog whose delete
 * and share buttons act on that same position. Deleting removes the file and its list entry, then
 * rebuilds the adapter so grid positions match the list again. The back press and the toolbar back
 * button both return to OptionActivity.
 */
package katarina.kennen.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import katarina.kennen.Adapter.MyPhotoAdeptor;
import katarina.kennen.R;
import katarina.kennen.Utils.Constant;

public class Mywork_Activity extends AppCompatActivity {

    GridView rec_view;
    MyPhotoAdeptor adapter;
    /**
     * Shared list of found files; grid positions, dialog ids and share calls all index into it, so
     * it must stay in step with the adapter.
     */
    ArrayList<File> inFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywork_activity);

        SetUpToolBar();

        File root = new File(Constant.SAVED_IMG_PATH);
        getListFiles(root);
        // listFiles gives no guaranteed order, so this reverses whatever order the scan produced.
        Collections.reverse(inFiles);

        rec_view = findViewById(R.id.recyclerView);
        adapter = new MyPhotoAdeptor(getApplicationContext(), inFiles);
        rec_view.setAdapter(adapter);
        rec_view.setOnItemClickListener((parent, view, position, id) -> Dialogphto(position));
    }

    public void SetUpToolBar() {
        //Initialize all the variables
        ImageView tv_applay = findViewById(R.id.tv_applay);
        TextView tv_tital = findViewById(R.id.tv_tital);
        tv_tital.setText("My Work");
        // The apply action is hidden since this screen only shows saved work.
        tv_applay.setVisibility(View.GONE);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts OptionActivity anew and finishes this one rather than relying on the back
                // stack.
                Intent intent = new Intent(getApplicationContext(), OptionActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    // Collects every .png file below parentDir into inFiles
    private List<File> getListFiles(File parentDir) {
        // listFiles returns null when the path is missing or not a directory, so a missing save
        // folder yields an empty grid.
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Nested calls add into the same field, so their return value is not needed.
                    getListFiles(file);
                } else {
                    if (file.getName().endsWith(".png")) {
                        inFiles.add(file);
                    }
                }
            }
        }
        return inFiles;
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), OptionActivity.class));
        finish();
    }

    /**
     * Preview dialog without buttons, loading the file at position id into a 250 by 250 box with
     * the logo drawable as a thumbnail while it loads.
     */
    public void PhotoDialog(int id) {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_maywork);

        final ImageView bg = dialog.findViewById(R.id.imgphotoss);


        Glide.with(getApplicationContext()).load(inFiles.get(id).toString())
                .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.logss))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(250, 250)
                        .fitCenter())
                .into(bg);
        dialog.show();
    }

    public void Dialogphto(int id) {
        Dialog dialog = new Dialog(this, R.style.GdxTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable cd = new ColorDrawable(Color.BLACK);
        // Alpha 2 of 255 makes the black backdrop almost fully transparent.
        cd.setAlpha(2);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(cd);
        dialog.setContentView(R.layout.dialog_maywork);
        dialog.setCancelable(true);
        final ImageView bg = dialog.findViewById(R.id.imgphotoss);
        LinearLayout delete = dialog.findViewById(R.id.iv_delete);
        LinearLayout iv_share = dialog.findViewById(R.id.iv_share);

        delete.setOnClickListener(view -> {
            dialog.dismiss();
            // If the file is already gone, exists fails, deleted stays false and the list entry is
            // kept.
            File file = new File(inFiles.get(id).toString());
            boolean deleted = false;
            if (file.exists()) {
                deleted = file.delete();
            }
            if (deleted) {
                Toast.makeText(getApplicationContext(), "Photo Deleted", Toast.LENGTH_SHORT).show();
                // remove(int) drops by position; deleting position 2 of 5 shifts the old items 3
                // and 4 down to 2 and 3.
                inFiles.remove(id);
            }
            // A new adapter is set even when deletion fails, so the grid is redrawn from the
            // current list.
            adapter = new MyPhotoAdeptor(getApplicationContext(), inFiles);
            rec_view.setAdapter(adapter);
        });

        iv_share.setOnClickListener(view -> {
            dialog.dismiss();
            // An empty package leaves the target open, so any app that handles the intent can
            // receive it.
            ShareImage(id, "");
        });

        Glide.with(getApplicationContext()).load(inFiles.get(id).toString())
                .thumbnail(Glide.with(getApplicationContext()).load(R.drawable.logss))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(550, 550)
                        .fitCenter())
                .into(bg);
        dialog.show();
    }

    public void ShareImage(int pos, String pack) {
        ShareImage(this, new File(inFiles.get(pos).toString()), pack);
    }

    /** Also used by ShareActivity for the image an editor just saved. */
    public static void ShareImage(Activity activity, File file, String pack) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The authority is the package name plus ".provider"; it must match a FileProvider
        // declared for the app with a path covering the file, or getUriForFile throws
        // IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationContext().getPackageName() + ".provider", file);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getResources().getString(R.string.sharetext) + " " + activity.getResources().getString(R.string.app_name) + ". " + activity.getResources().getString(R.string.sharetext1) + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The read grant lets the receiving app open the content URI without storage permission of
        // its own.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        // A non-empty pack limits delivery to that one app's package.
        if (!"".equals(pack)) {
            sharingIntent.setPackage(pack);
        }
        activity.startActivity(sharingIntent);

    }

}
