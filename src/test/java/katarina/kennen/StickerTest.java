package katarina.kennen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import katarina.kennen.Activity.OptionActivity;
import katarina.kennen.Activity.ShareActivity;
import katarina.kennen.Activity.StatusActivity;
import katarina.kennen.Activity.StickerActivity;
import katarina.kennen.Utils.Constant;
import katarina.kennen.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StickerTest extends AppTestBase {
    private static final int GREEN = Color.rgb(30, 160, 60);
    private static final int HANDLE_RED = Color.rgb(0xE5, 0x39, 0x35);

    @Test
    public void stickerAppliedOverCroppedPhotoIsMovedAndSaved() throws Exception {
        StickerActivity editor = openEditor(R.id.iv_sticker, StickerActivity.class);
        assertNotNull(((android.widget.ImageView) editor.findViewById(R.id.manphotos)).getDrawable());

        downloadAndApplyFirst(editor);
        ViewGroup layout = editor.findViewById(R.id.image_layout);
        assertTrue(AppHost.idleUntil(() -> layout.getChildCount() == 3, 10000));
        Bitmap sticker = downloaded("Shapes");
        int stickerColor = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);
        int cx = layout.getWidth() / 2, cy = layout.getHeight() / 2;
        assertNear(stickerColor, editor.getBitmap().getPixel(cx, cy));

        drag(layout, cx, cy, cx + 20, cy + 10, cx + 40, cy + 20);
        AppHost.shot(editor, "sticker-1-editor");
        editor.findViewById(R.id.save).performClick();
        launchNext(editor, ShareActivity.class);
        Bitmap saved = BitmapFactory.decodeFile(ShareActivity.photopath);
        assertTrue(ShareActivity.photopath.startsWith(Constant.SAVED_IMG_PATH));
        assertSavedBesideTheCroppedPhoto(editor);
        assertNear(stickerColor, saved.getPixel(cx + 40, cy + 20));
        // Out of edit the sticker is drawn alone: no frame or handle at its moved corner.
        int corner = saved.getPixel(cx + 40 - sticker.getWidth() / 2, cy + 20 - sticker.getHeight() / 2);
        assertFalse(Color.red(corner) > 180 && Color.green(corner) < 90);
        assertFailedSaveIsReported(editor);
    }

    @Test
    public void statusCardAppliedOverCroppedPhotoIsSaved() throws Exception {
        StatusActivity editor = openEditor(R.id.iv_status, StatusActivity.class);
        downloadAndApplyFirst(editor);
        ViewGroup layout = editor.findViewById(R.id.image_layout);
        assertTrue(AppHost.idleUntil(() -> layout.getChildCount() == 3, 10000));
        AppHost.shot(editor, "status-1-editor");
        Bitmap card = downloaded("Morning");
        assertTopAddsOneCopyEachTime(layout, card.getWidth(), card.getHeight());
        editor.findViewById(R.id.save).performClick();
        launchNext(editor, ShareActivity.class);
        Bitmap saved = BitmapFactory.decodeFile(ShareActivity.photopath);
        assertNear(card.getPixel(card.getWidth() / 2, card.getHeight() / 2), saved.getPixel(layout.getWidth() / 2, layout.getHeight() / 2));
        assertSavedBesideTheCroppedPhoto(editor);
        assertFailedSaveIsReported(editor);
    }

    @Test
    public void editorsOpenedBeforeTheirListsLoadFetchThemAndBuildTheirTabs() throws Exception {
        Intent open = new Intent(app, StickerActivity.class).putExtra("pos", 0).putExtra("catname", "India");
        StickerActivity sticker = Robolectric.buildActivity(StickerActivity.class, open).setup().get();
        assertEquals(Arrays.asList("Shapes", "Badges"), tabLabels(sticker, R.id.tabs, 2));
        // The first page got its category's id and name: its photo set loads.
        assertTrue(AppHost.idleUntil(() -> grid(sticker) != null && grid(sticker).getChildCount() == 3, 10000));
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class, open.setClass(app, StatusActivity.class)).setup().get();
        assertEquals(Arrays.asList("Morning", "Night"), tabLabels(status, R.id.tabs, 2));
        assertTrue(AppHost.idleUntil(() -> grid(status) != null && grid(status).getChildCount() == 3, 10000));
    }

    @Test
    public void stickerHandlesScaleRotateDeleteCopyAndMoveTheEdit() throws Exception {
        home();
        Intent open = new Intent(app, StickerActivity.class).putExtra("pos", 0).putExtra("catname", "India");
        StickerActivity editor = Robolectric.buildActivity(StickerActivity.class, open).setup().get();
        ViewGroup layout = editor.findViewById(R.id.image_layout);
        editor.Click(null, square(100).getPath(), -1);
        settle();
        int cx = layout.getWidth() / 2, cy = layout.getHeight() / 2;
        // In edit: the delete handle sits on the square's top-left corner.
        assertNear(HANDLE_RED, editor.getBitmap().getPixel(cx - 50 - 8, cy - 50));

        // Dragging the resize handle away from the centre doubles the size.
        drag(layout, cx + 50, cy + 50, cx + 75, cy + 75, cx + 100, cy + 100);
        assertNear(GREEN, editor.getBitmap().getPixel(cx - 90, cy - 90));
        // Dragging it a quarter turn round at the same distance rotates the square by 45 degrees.
        drag(layout, cx + 100, cy + 100, cx, cy + 141);
        assertNear(GREEN, editor.getBitmap().getPixel(cx, cy - 125));
        assertFalse(editor.getBitmap().getPixel(cx - 90, cy - 90) == GREEN);

        // A second sticker takes the edit; its top handle adds a copy over it, which takes the edit.
        editor.Click(null, square(60).getPath(), -1);
        settle();
        assertEquals(4, layout.getChildCount());
        tap(layout, cx + 30, cy - 30);
        assertEquals(5, layout.getChildCount());
        // Moving the copy away, then tapping the sticker under it moves the edit there.
        drag(layout, cx, cy, cx + 10, cy + 60);
        tap(layout, cx - 20, cy - 20);
        assertNear(HANDLE_RED, editor.getBitmap().getPixel(cx - 30 - 8, cy - 30));
        // A tap beside every sticker reaches image_layout, which ends editing.
        tap(layout, 3, 3);
        assertNear(GREEN, editor.getBitmap().getPixel(cx - 30 - 8, cy - 30));
        // Delete removes the sticker in edit.
        tap(layout, cx - 20, cy - 20);
        tap(layout, cx - 30, cy - 30);
        assertEquals(4, layout.getChildCount());
        // The copy's own top handle adds one copy more.
        tap(layout, cx + 10, cy + 60);
        tap(layout, cx + 40, cy + 30);
        assertEquals(5, layout.getChildCount());
    }

    /**
     * Opens an editor from home's button: picks a photo and answers uCrop's request with a cropped
     * copy of it, as uCrop hands it back.
     */
    private <T extends android.app.Activity> T openEditor(int button, Class<T> type) throws Exception {
        OptionActivity home = home();
        home.findViewById(button).performClick();
        pick(home, photo("photo.png", 300, 300));
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        Uri output = request.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(photo("cropped.png", 160, 160).toPath(), new File(output.getPath()).toPath());
        shadowOf(home).callOnActivityResult(UCrop.REQUEST_CROP, android.app.Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        return launchNext(home, type);
    }

    /** The save kept the cropped photo the editor opened with, under a name of its own. */
    private static void assertSavedBesideTheCroppedPhoto(android.app.Activity editor) {
        File cropped = new File(Constant.SAVED_IMG_PATH, editor.getIntent().getStringExtra("img"));
        assertTrue(cropped.exists());
        assertFalse(new File(ShareActivity.photopath).getName().equals(cropped.getName()));
    }

    /** The one image downloaded into the category's folder. */
    private static Bitmap downloaded(String category) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "CutImagebackground/" + category).listFiles();
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    private File square(int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(GREEN);
        File file = new File(Environment.getExternalStorageDirectory(), "square" + size + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void tap(ViewGroup layout, float x, float y) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Lets the main looper lay out and draw what changed. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
