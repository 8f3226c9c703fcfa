package katarina.kennen;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import katarina.kennen.Activity.FullScreenNativeActivity;
import katarina.kennen.Activity.OptionActivity;
import katarina.kennen.Activity.splashscreenactivity;
import katarina.kennen.Utils.Constant;
import katarina.kennen.host.AppHost;
import katarina.kennen.host.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test as the app starts: the content stand-in serves, the process-wide lists are
 * empty, and the user has granted storage and camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    private static final File SDCARD = new File("target/sdcard");
    protected Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // One storage root for every test, since Constant.SAVED_IMG_PATH is fixed at class load.
        deleteTree(SDCARD);
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath().toAbsolutePath());
        ContentServer.start();
        splashscreenactivity.Flag = false;
        OptionActivity.bgDataArrayList = new ArrayList<>();
        OptionActivity.bgDataArrayListsticker = new ArrayList<>();
        OptionActivity.bgDataArrayListstatus = new ArrayList<>();
        OptionActivity.IsOpen = 0;
        FullScreenNativeActivity.nativeAppInstallAd = null;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Home, with the three category lists fetched from the content stand-in. */
    protected OptionActivity home() throws Exception {
        OptionActivity home = Robolectric.buildActivity(OptionActivity.class).setup().get();
        assertTrue(AppHost.idleUntil(() -> OptionActivity.bgDataArrayList.size() == 3
                && OptionActivity.bgDataArrayListsticker.size() == 2 && OptionActivity.bgDataArrayListstatus.size() == 2, 10000));
        return home;
    }

    /** Launches the activity of the given type that the other one started, as Android would. */
    protected <T extends Activity> T launchNext(Activity from, Class<T> type) throws Exception {
        Intent next = AppHost.nextStarted(from, 10000);
        assertNotNull("no activity started", next);
        while (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName())) {
            next = AppHost.nextStarted(from, 10000);
                assertNotNull("no " + type.getSimpleName() + " started", next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Answers the gallery pick that the activity asked for with an image file. */
    protected void pick(Activity activity, File image) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no gallery request", request);
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** A photo on external storage: a light field with a dark disc in the middle. */
    protected File photo(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 230, 255));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(120, 40, 20));
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 3f, paint);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A finger down at the first point, moved through the others and lifted at the last. */
    protected static void drag(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /**
     * Taps the first thumbnail of the shown category, waits for its download and applies it. The
     * second, quick tap lands before the grid has laid out again, and is ignored.
     */
    protected static void downloadAndApplyFirst(FragmentActivity activity) throws Exception {
        RecyclerView[] grid = new RecyclerView[1];
        assertTrue(AppHost.idleUntil(() -> (grid[0] = grid(activity)) != null && grid[0].getChildCount() > 0, 10000));
        View cell = grid[0].getChildAt(0).findViewById(R.id.bgImage);
        cell.performClick();
        cell.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.idleUntil(() -> dialog.findViewById(R.id.apply).isShown(), 10000));
        dialog.findViewById(R.id.apply).performClick();
    }

    /** The grid of the category page shown first, once its photo set has loaded. */
    protected static RecyclerView grid(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getUserVisibleHint()) {
                RecyclerView grid = fragment.getView().findViewById(R.id.album_recyclerview);
                if (grid != null && grid.getAdapter() != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    /**
     * Saves while a plain file stands where the save folder belongs: the editor says so and opens
     * no share screen.
     */
    protected static void assertFailedSaveIsReported(Activity editor) throws Exception {
        File folder = new File(Constant.SAVED_IMG_PATH);
        File aside = new File(folder.getPath() + "-aside");
        assertTrue(folder.renameTo(aside));
        new FileOutputStream(folder).close();
        try {
            while (shadowOf(editor).getNextStartedActivity() != null) {
                // Drops the starts made before this save.
            }
            editor.findViewById(R.id.save).performClick();
            assertTrue(AppHost.idleUntil(() -> "Image not saved".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertNull(shadowOf(editor).getNextStartedActivity());
        } finally {
            folder.delete();
            aside.renameTo(folder);
        }
    }

    /**
     * Taps the top handle of the sticker in edit, a bitmap of the given size that the editor
     * placed in the middle of image_layout, then that of the copy it adds: each adds one sticker.
     */
    protected static void assertTopAddsOneCopyEachTime(ViewGroup layout, int width, int height) throws Exception {
        float handle = 24 * layout.getResources().getDisplayMetrics().density;
        float scale = Math.min(1f, Math.min((layout.getWidth() - 2 * handle) / width, (layout.getHeight() - 2 * handle) / height));
        float x = layout.getWidth() / 2f + width * scale / 2, y = layout.getHeight() / 2f - height * scale / 2;
        int stickers = layout.getChildCount();
        for (int copies = 1; copies <= 2; copies++) {
            drag(layout, x, y);
            AppHost.idleUntil(() -> false, 100);
            assertEquals(stickers + copies, layout.getChildCount());
        }
    }

    /** The text of the custom view of each tab, once the tabs have been built. */
    protected static List<String> tabLabels(Activity activity, int tabsId, int count) throws Exception {
        TabLayout tabs = activity.findViewById(tabsId);
        assertTrue(AppHost.idleUntil(() -> tabs.getTabCount() == count && tabs.getTabAt(count - 1).getCustomView() != null, 10000));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            labels.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabTxt)).getText().toString());
        }
        return labels;
    }

    /** Colours match within a small JPEG error. */
    protected static void assertNear(int expected, int actual) {
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected #%06X, was #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF), diff < 40);
    }

}
