/*
 * Exercises the download store and the screens that consume its files. A background downloaded
 * from the store must be the one the cut-out editor later shows; the three store sections switch
 * views; a missing or unsavable file is reported by toast; promoted apps, games and banner slides
 * open market links; and My Work lists, shares and deletes saved PNGs. Static fields on
 * OptionActivity and Utils carry choices from one screen to the next, such as the list of
 * background categories, Utils.FilePath_Img and OptionActivity.IsOpen. Grids fill asynchronously,
 * so each wait polls with AppHost.idleUntil for up to 10 seconds.
 */
package katarina.kennen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import katarina.kennen.Activity.BgchangerActivity;
import katarina.kennen.Activity.Eraserscreen;
import katarina.kennen.Activity.FullScreenImageViewerActivity;
import katarina.kennen.Activity.Mywork_Activity;
import katarina.kennen.Activity.OptionActivity;
import katarina.kennen.Activity.StoreActivity;
import katarina.kennen.Activity.TopAdsStorescreen;
import katarina.kennen.Fragments.StatusFragment;
import katarina.kennen.Utils.Constant;
import katarina.kennen.Utils.CropingView;
import katarina.kennen.Utils.Utils;
import katarina.kennen.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends AppTestBase {

    @Test
    public void backgroundFromTheStoreIsTheOneTheCutOutEditorLoads() throws Exception {
        OptionActivity home = home();
        home.findViewById(R.id.rel_downloadbg).performClick();
        StoreActivity store = launchNext(home, StoreActivity.class);
        // A one-element array lets the polling lambda store the grid it found, since a lambda
        // cannot assign a local variable.
        RecyclerView[] grid = new RecyclerView[1];
        assertTrue(AppHost.idleUntil(() -> (grid[0] = grid(store)) != null && grid[0].getChildCount() > 0, 10000));
        // The photo set has three backgrounds and one "_T" thumbnail, which is not a grid item.
        assertEquals(3, grid[0].getAdapter().getItemCount());
        AppHost.shot(store, "store-1-backgrounds");
        // Clicking the first background downloads it and opens the full-screen viewer on the
        // downloaded file.
        grid[0].getChildAt(0).findViewById(R.id.bgImage).performClick();

        FullScreenImageViewerActivity viewer = launchNext(store, FullScreenImageViewerActivity.class);
        String path = viewer.getIntent().getStringExtra("path");
        // The file lands in the category folder CutImagebackground/Nature under external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "CutImagebackground/Nature").getPath(), new File(path).getParent());
        Bitmap downloaded = BitmapFactory.decodeFile(path);
        viewer.findViewById(R.id.btn_useit).performClick();
        // "Use it" records the path in Utils.FilePath_Img, which the cut-out editor reads later.
        assertEquals(path, Utils.FilePath_Img);

        OptionActivity again = launchNext(viewer, OptionActivity.class);
        // Home reopened from the viewer has IsOpen set to 1, and the test picks a photo on it
        // directly, without pressing the cut-out button.
        assertEquals(1, OptionActivity.IsOpen);
        pick(again, photo("person.png", 120, 120));
        Eraserscreen eraser = launchNext(again, Eraserscreen.class);
        CropingView crop = (CropingView) ((FrameLayout) eraser.findViewById(R.id.crop_container)).getChildAt(0);
        // The trace runs round an 80-pixel square and ends at (20,21), one pixel below its start,
        // to close it.
        drag(crop, 20, 20, 100, 20, 100, 100, 20, 100, 20, 21);
        eraser.findViewById(R.id.btn_done).performClick();
        BgchangerActivity editor = launchNext(eraser, BgchangerActivity.class);
        ImageView background = editor.findViewById(R.id.background);
        assertTrue(AppHost.idleUntil(() -> background.getDrawable() != null, 10000));
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // The editor's background matches the downloaded file at its top-left pixel.
        assertNear(downloaded.getPixel(0, 0), shown.getPixel(0, 0));
    }

    @Test
    public void storeSectionsSwitchAndAMissingBackgroundIsReported() throws Exception {
        home();
        Intent open = new Intent(app, StoreActivity.class).putExtra("pos", 0).putExtra("catname", "");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, open).setup().get();
        // Each section button shows its own scroll view and hides the other two.
        store.findViewById(R.id.rel_sticker).performClick();
        assertEquals(View.VISIBLE, store.findViewById(R.id.scrollview_sticker).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.scrollview).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.scrollview_status).getVisibility());
        store.findViewById(R.id.rel_status).performClick();
        assertEquals(View.VISIBLE, store.findViewById(R.id.scrollview_status).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.scrollview_sticker).getVisibility());

        // A path with no file behind it makes the viewer show a "File not exist" toast and leave
        // its image empty.
        Intent missing = new Intent(app, FullScreenImageViewerActivity.class).putExtra("path", "/nowhere/gone.png");
        FullScreenImageViewerActivity viewer = Robolectric.buildActivity(FullScreenImageViewerActivity.class, missing).setup().get();
        assertEquals("File not exist", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) viewer.findViewById(R.id.img_background)).getDrawable());
    }

    @Test
    public void storeOpenedBeforeItsListLoadsBuildsItsTabsAndReportsDownloadsItCannotSave() throws Exception {
        home();
        // Emptying the list makes the store fetch the categories itself before building its tabs.
        OptionActivity.bgDataArrayList = new ArrayList<>();
        // In each section a plain file stands where the first category's folder belongs.
        File root = new File(Environment.getExternalStorageDirectory(), "CutImagebackground");
        root.mkdirs();
        for (String category : new String[]{"Nature", "Shapes", "Morning"}) {
            new FileOutputStream(new File(root, category)).close();
        }
        Intent open = new Intent(app, StoreActivity.class).putExtra("pos", 0).putExtra("catname", "");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, open).setup().get();
        assertEquals(Arrays.asList("Nature", "City", "Beach"), tabLabels(store, R.id.tabs, 3));

        // Each pair holds a section button and the pager it shows.
        int[][] sections = {{R.id.rel_background, R.id.viepager}, {R.id.rel_sticker, R.id.viepager_sticker},
                {R.id.rel_status, R.id.viepager_status}};
        for (int[] section : sections) {
            store.findViewById(section[0]).performClick();
            RecyclerView[] grid = new RecyclerView[1];
            assertTrue(AppHost.idleUntil(() -> (grid[0] = firstPageGrid(store.findViewById(section[1]))) != null
                    && grid[0].getChildCount() > 0, 10000));
            // The toast count is taken before the click, so the wait detects exactly one new
            // toast.
            int toasts = ShadowToast.shownToastCount();
            grid[0].getChildAt(0).findViewById(R.id.bgImage).performClick();
            assertTrue(AppHost.idleUntil(() -> ShadowToast.shownToastCount() == toasts + 1, 10000));
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
            // After the failure the latest dialog is closed and no activity is started.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(store).getNextStartedActivity());
        }

        // A photo whose original is not public comes without url_o, and is listed all the same.
        String body = "{\"photoset\":{\"photo\":[{\"id\":\"1\",\"title\":\"a\",\"url_m\":\"https://content.example/a.png\"},"
                + "{\"id\":\"2\",\"title\":\"b\",\"url_o\":\"https://content.example/b.png\",\"url_m\":\"https://content.example/b.png\"}]}}";
        // Only StatusFragment pages that have a view are fed the body. Each page must then list
        // both photos, including the one without url_o.
        for (Fragment page : store.getSupportFragmentManager().getFragments()) {
            if (page instanceof StatusFragment && page.getView() != null) {
                ((StatusFragment) page).new GenerateResponse().onSuccess(200, null, body.getBytes());
                assertEquals(2, ((RecyclerView) page.getView().findViewById(R.id.album_recyclerview)).getAdapter().getItemCount());
            }
        }
    }

    @Test
    public void promotedAppsListAppsGamesAndBannerSlidesAndOpenTheStore() throws Exception {
        OptionActivity home = home();
        // The gift button opens the promoted-apps screen.
        home.findViewById(R.id.btngift).performClick();
        TopAdsStorescreen promoted = launchNext(home, TopAdsStorescreen.class);
        RecyclerView apps = promoted.findViewById(R.id.recy_app);
        RecyclerView games = promoted.findViewById(R.id.recy_game);
        // Both grids must reach three child views, and three banner entries must have been parsed.
        assertTrue(AppHost.idleUntil(() -> apps.getChildCount() == 3 && games.getChildCount() == 3, 10000));
        SliderLayout slider = promoted.findViewById(R.id.sliderLayout);
        assertEquals(3, OptionActivity.BannerAdsDataList.size());
        // The slide images load from the content stand-in.
        assertTrue(AppHost.idleUntil(() -> slideImageLoaded(slider), 10000));
        ((View) AppHost.views(slider, ImageView.class).get(0).getParent()).performClick();
        String slideLink = shadowOf(promoted).getNextStartedActivity().getDataString();
        assertTrue(slideLink, slideLink.matches("market://details\\?id=com\\.example\\..+"));

        // The second game's icon opens the market page for that game's package name.
        games.getChildAt(1).findViewById(R.id.iv_iconss).performClick();
        Intent open = shadowOf(promoted).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + OptionActivity.GameDataList.get(1).GetPackageName()), open.getData());
    }

    @Test
    public void myWorkListsSavedPngsAndDeletesAndSharesOne() throws Exception {
        File folder = new File(Constant.SAVED_IMG_PATH);
        folder.mkdirs();
        // All three files contain PNG bytes, yet only the two named .png are listed, so the
        // listing goes by name, not by content.
        for (String name : new String[]{"image1.png", "image2.png", "notes.txt"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        OptionActivity home = home();
        home.findViewById(R.id.iv_mywork).performClick();
        Mywork_Activity work = launchNext(home, Mywork_Activity.class);
        GridView grid = work.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getCount());

        // A click on item 0 opens a dialog, and its share button sends the file through the app's
        // provider authority.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(work).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("katarina.kennen.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // Deleting item 1 leaves one grid entry and two files on disk: the other PNG and
        // notes.txt.
        grid.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_delete).performClick();
        assertEquals(1, ((GridView) work.findViewById(R.id.recyclerView)).getAdapter().getCount());
        assertEquals(2, folder.list().length);
    }

    /** The grid of the page that the pager shows first. */
    private static RecyclerView firstPageGrid(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == 0 && page.getWidth() > 0) {
                RecyclerView grid = page.findViewById(R.id.album_recyclerview);
                // Returns null while that page's grid or its adapter is not ready, so the caller
                // keeps polling.
                return grid != null && grid.getAdapter() != null ? grid : null;
            }
        }
        // No child laid out yet also returns null.
        return null;
    }

    /**
     * True once any ImageView in the slider holds a BitmapDrawable, which means one slide image
     * has loaded.
     */
    private static boolean slideImageLoaded(SliderLayout slider) {
        for (ImageView image : AppHost.views(slider, ImageView.class)) {
            if (image.getDrawable() instanceof BitmapDrawable) {
                return true;
            }
        }
        return false;
    }
}
