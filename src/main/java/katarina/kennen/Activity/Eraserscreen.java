/*
 * Takes a photo from a static slot, shows it in a CropingView that fills crop_container, and wires
 * three buttons to that view: reset, a feather toggle and done. The caller must set the static
 * bitmap before starting this screen, because onCreate reads it only once. On done, the cut-out
 * and its saved path are handed to BgchangerActivity through that activity's own static setter,
 * the next screen is started, and this one finishes. Back goes to a discard dialogue instead of
 * closing the screen directly.
 */
package katarina.kennen.Activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import katarina.kennen.R;
import katarina.kennen.Utils.Constant;
import katarina.kennen.Utils.CropingView;
import katarina.kennen.Utils.FontTextView;

/**
 * Shows the picked photo in a CropingView, where the user traces the outline of what to keep.
 * Done cuts it out and opens BgchangerActivity with the cut-out.
 */
public class Eraserscreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the bitmap can be handed over before any instance of the activity exists; the
     * reference stays here until setFaceBitmap is called again.
     */
    private static Bitmap faceBitmap;
    private CropingView cropingView;
    private FontTextView btn_feather;

    /**
     * Must run before this activity starts; onCreate hands the bitmap to the CropingView.
     */
    public static void setFaceBitmap(Bitmap bitmap) {
        faceBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eraserscreen);
        cropingView = new CropingView(this);
        cropingView.setBitmap(faceBitmap);
        ((FrameLayout) findViewById(R.id.crop_container)).addView(cropingView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        btn_feather = findViewById(R.id.btn_feather);
        btn_feather.setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reset:
                cropingView.resetBitmap();
                break;
            case R.id.btn_feather:
                // The flag is flipped on the view and then read back, so the button label always
                // matches the view's own state.
                cropingView.setFeater(!cropingView.isFeater());
                btn_feather.setText(cropingView.isFeater() ? "FEATHER ON" : "FEATHER OFF");
                break;
            case R.id.btn_done:
                // cropBitmap saves the cut-out and sets getUrl to its file.
                Bitmap cutout = cropingView.cropBitmap();
                // The hand-off is static, so it is set before the intent starts the next screen.
                BgchangerActivity.setFaceBitmap(cropingView.getUrl(), null, cutout);
                Intent mainIntent = new Intent(Eraserscreen.this, BgchangerActivity.class);
                mainIntent.putExtra("pos", 0);
                mainIntent.putExtra("catname", "India");
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_top,
                        R.anim.slide_in_bottom).toBundle();
                startActivityForResult(mainIntent, 101, bndlanimation);
                // Finishing right after the start removes this screen from the back stack, so back
                // from BgchangerActivity does not return to the eraser.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving this screen is left to Constant.showDiscartDialogue.
        Constant.showDiscartDialogue(this);
    }
}
