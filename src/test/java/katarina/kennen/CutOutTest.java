/*
 * Drives the cut-out flow from home's cut-out button to a shared JPEG: a picked photo is traced on
 * the CropingView, the cut-out is pasted over a downloaded background in BgchangerActivity, then
 * saved and shared. Helpers such as home, pick, photo, launchNext, drag and assertNear come from
 * AppTestBase, and each launchNext takes the activity the previous screen started.
 * OptionActivity's static background list is shared state, and the test resets it at the end to
 * open the editor as if the list had not loaded.
 */
package katarina.kennen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import katarina.kennen.Activity.BgchangerActivity;
import katarina.kennen.Activity.Eraserscreen;
import katarina.kennen.Activity.OptionActivity;
import katarina.kennen.Activity.ShareActivity;
import katarina.kennen.Utils.Constant;
import katarina.kennen.Utils.CropingView;
import katarina.kennen.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CutOutTest extends AppTestBase {

    @Test
    public void cutOutPastedOverDownloadedBackgroundIsSavedAndShared() throws Exception {
        OptionActivity home = home();
        home.findViewById(R.id.iv_cutout).performClick();
        pick(home, photo("person.png", 200, 200));

        Eraserscreen eraser = launchNext(home, Eraserscreen.class);
        CropingView crop = (CropingView) ((FrameLayout) eraser.findViewById(R.id.crop_container)).getChildAt(0);
        // The points run round a 120-pixel square, from (40,40) through (160,40), (160,160) and
        // (40,160). The last point, (40,41), is one pixel below the start, which closes the trace.
        drag(crop, 40, 40, 160, 40, 160, 160, 40, 160, 40, 41);
        AppHost.shot(eraser, "cutout-1-traced");
        eraser.findViewById(R.id.btn_done).performClick();
        // The cut-out lines up with the trace: just inside the disc's edge, at (57,57), it is dark.
        Bitmap cut = BitmapFactory.decodeFile(crop.getUrl());
        // The cut bitmap starts at the trace's top-left corner (40,40), so image point (57,57) is
        // read at (17,17) in the cut-out.
        assertNear(Color.rgb(120, 40, 20), cut.getPixel(57 - 40, 57 - 40));

        BgchangerActivity editor = launchNext(eraser, BgchangerActivity.class);
        downloadAndApplyFirst(editor);
        ImageView background = editor.findViewById(R.id.background);
        assertTrue(AppHost.idleUntil(() -> background.getDrawable() != null, 10000));
        // The background's corner colour is read here, before saving, so it can be matched against
        // the saved image's corner at (2,2).
        int backgroundColor = ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0);
        AppHost.shot(editor, "cutout-2-editor");
        assertTopAddsOneCopyEachTime(editor.findViewById(R.id.image_layout), cut.getWidth(), cut.getHeight());

        editor.findViewById(R.id.save).performClick();
        ShareActivity share = launchNext(editor, ShareActivity.class);
        File saved = new File(ShareActivity.photopath);
        // Canonical paths are compared, so differently spelled paths to the same folder still
        // match.
        assertEquals(new File(Constant.SAVED_IMG_PATH).getCanonicalPath(), saved.getParentFile().getCanonicalPath());
        // The saved JPEG shows the cut-out (the dark disc) over the downloaded background.
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(image);
        // The centre of the saved image falls on the disc, while (2,2) lies outside the traced
        // square and shows the background.
        assertNear(Color.rgb(120, 40, 20), image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        assertNear(backgroundColor, image.getPixel(2, 2));
        ImageView shown = share.findViewById(R.id.img_share);
        assertTrue(AppHost.idleUntil(() -> shown.getDrawable() != null, 10000));
        AppHost.shot(share, "cutout-3-share");
        share.findViewById(R.id.btn_share).performClick();
        // The share intent carries a content URI from the app's provider authority rather than a
        // plain file path.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("katarina.kennen.provider", stream.getAuthority());
        assertFailedSaveIsReported(editor);

        // Opened before the background list has loaded, the editor fetches it and then builds its
        // tabs, named by category, and their pages.
        OptionActivity.bgDataArrayList = new ArrayList<>();
        // The editor is rebuilt with the same intent, so it gets the same extras but finds the
        // background list empty.
        BgchangerActivity early = Robolectric.buildActivity(BgchangerActivity.class, editor.getIntent()).setup().get();
        assertEquals(Arrays.asList("Nature", "City", "Beach"), tabLabels(early, R.id.tabs, 3));
        assertEquals(View.GONE, early.findViewById(R.id.spin_kitviews).getVisibility());
    }

}
