/*
 * Shows a full-screen preview of the image file passed in the "path" extra, with an up button that
 * closes the screen. The "use it" button stores that path in Utils.FilePath_Img and opens
 * OptionActivity with Isopengallery set to true.
 */
package katarina.kennen.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import katarina.kennen.R;
import katarina.kennen.Utils.FontTextView;
import katarina.kennen.Utils.Utils;

public class FullScreenImageViewerActivity extends AppCompatActivity implements View.OnClickListener {
    protected ImageView imgBackground;
    protected FontTextView btnUseit;
    String path;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_full_screen_image_viewer);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_useit) {
            // Reached only when a path was given; a path to a file that no longer exists is still
            // passed on.
            if (this.path != null) {
                Utils.FilePath_Img = this.path;
                Intent intent = new Intent(getApplicationContext(), OptionActivity.class);
                intent.putExtra("Isopengallery", true);
                startActivity(intent);
                finish();
                return;
            }
            Toast.makeText(this, "File not exist", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the stored intent is replaced; the image is not reloaded, because initView runs
        // only from onCreate.
        setIntent(intent);
    }

    private void initView() {
        this.imgBackground = findViewById(R.id.img_background);
        this.btnUseit = findViewById(R.id.btn_useit);
        this.btnUseit.setOnClickListener(this);
        // The starting intent must carry extras with "path"; if they are missing, reading them or
        // building the File throws.
        this.path = getIntent().getExtras().getString("path");
        System.out.println("=>BEFORE AFTER=>" + this.path);
        if (new File(this.path).exists()) {
            // The disk cache is skipped, so a file changed at the same path is read again rather
            // than served from the cache.
            Glide.with(getApplicationContext()).load(this.path).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(this.imgBackground);
        } else {
            Toast.makeText(this, "File not exist", Toast.LENGTH_SHORT).show();
        }
    }
}
