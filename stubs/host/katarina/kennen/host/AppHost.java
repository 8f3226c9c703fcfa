/* Stand-in for the Android system as the app's host: starts the app the way Android would, in
 * Robolectric. The Application comes from the manifest (AppController), the content stand-in
 * serves, the launcher activity is launched, and each activity it starts is launched in turn.
 * Run it with `mvn -B -ntp test -Dtest=AppHost`; it prints the screens that opened and writes a PNG of
 * each under target/screens/. The static helpers are shared with the tests. */
package katarina.kennen.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import katarina.kennen.Activity.OptionActivity;
import katarina.kennen.Activity.splashscreenactivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer.start();
        // The user grants storage and camera when home asks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity splash = Robolectric.buildActivity(splashscreenactivity.class).setup().get();
        System.out.println("opened: " + splash.getClass().getSimpleName());
        shot(splash, "splash");
        Intent next = nextStarted(splash, 10000);
        idleUntil(() -> !OptionActivity.bgDataArrayList.isEmpty() && !OptionActivity.bgDataArrayListsticker.isEmpty()
                && !OptionActivity.bgDataArrayListstatus.isEmpty(), 10000);
        Activity home = Robolectric.buildActivity(OptionActivity.class, next).setup().get();
        System.out.println("opened: " + home.getClass().getSimpleName());
        System.out.println("categories: backgrounds " + OptionActivity.bgDataArrayList.size()
                + ", stickers " + OptionActivity.bgDataArrayListsticker.size()
                + ", status " + OptionActivity.bgDataArrayListstatus.size());
        shot(home, "home");
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds or the time
     * is up; returns the condition.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        boolean done;
        while (!(done = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done;
    }

    /** The next activity that the given one started, waiting for it while the main looper runs. */
    public static Intent nextStarted(Activity from, long timeoutMillis) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        return next[0];
    }

    /** Every view of the given type in the tree below root. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Draws the activity's window into target/screens/NAME.png and returns the file. */
    public static File shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
