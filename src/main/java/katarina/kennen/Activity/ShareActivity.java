/*
 * Loads the image at the static photopath into img_share with Glide, and wires two buttons. Share
 * passes the same path, as a File, to Mywork_Activity.ShareImage. Home opens OptionActivity and
 * closes this screen.
 */
package katarina.kennen.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import katarina.kennen.R;

/**
 * Shows the image an editor just saved and shares it through the app's FileProvider.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set by the editors to the saved image before they start this activity.
     */
    public static String photopath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareactivity);
        // DiskCacheStrategy.NONE stops Glide from keeping a disk-cached copy, so a file rewritten
        // at the same path is read again.
        Glide.with(this).load(photopath).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .into((ImageView) findViewById(R.id.img_share));
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_share) {
            Mywork_Activity.ShareImage(this, new File(photopath), "");
        } else if (view.getId() == R.id.btn_home) {
            startActivity(new Intent(getApplicationContext(), OptionActivity.class));
            // Finishing keeps the share screen off the back stack once home is open.
            finish();
        }
    }
}
