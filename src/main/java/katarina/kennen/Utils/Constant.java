/*
 * Static helpers for an image editor: menu labels, a list of app names with matching packages, the
 * saved-image folder, and utilities that load a content URI into a size-bounded bitmap, resolve a
 * URI to a file path, load and save bitmaps, and show a discard dialog. getBitmapFromUri reads
 * only the image bounds first, picks a whole-number sample size with getClosestResampleSize,
 * decodes, then scales further with getResampling so the longer side fits the larger requested
 * dimension. The decoded bitmap is kept in the static image field and returned from there.
 */
package katarina.kennen.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Constant {

    public static String tempImagePath;
    /**
     * Starts as an empty array, so any code indexing it needs it replaced first.
     */
    public static int[] background = new int[]{};

    public static final String[] mirrorText = {
            "No Effect", "Up", "Down", "Right", "Left", "water"};

    /**
     * Worked out once, when the class loads, from the external storage root.
     */
    public static final String SAVED_IMG_PATH = Environment.getExternalStorageDirectory() + "/PhotoCut/";

    public static final String[] toolText = {
            "Crop", "Rotate", "Sticker", "Doodle", "Text", "Mirror", "Frame"};

    /**
     * AppName and AppPackagename are parallel arrays: entry i of one belongs with entry i of the
     * other.
     */
    public static final String[] AppName = {"Photo Editor Filters", "Amazing Photo Edito", "InstaCrop Square Size", "Cut Paste Photo Edit"};
    public static final String[] AppPackagename = {"com.amazing.photofiltterandeffect", "com.amazing.amazingphotoediotr", "com.instasquare.squaresize", "com.cut.paste.photoedit"};

    public static final String SHARED_PREFS = "ApplockPreferences";

    /**
     * Outlives each call: getBitmapFromUri returns it even when nothing is decoded or an exception
     * is caught, so a caller can receive the previous call's bitmap or null.
     */
    static Bitmap image = null;

    public static Bitmap getBitmapFromUri(Context context, Uri uri, float reqWidth, float reqHeight) throws IOException {
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {

            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: it fills outWidth and outHeight without allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

            // Nothing is decoded when the larger request or reqHeight is zero, and image keeps its
            // previous value. The sample size is worked out only after that check.
            if ((reqWidth > reqHeight ? reqWidth : reqHeight) != 0 && reqHeight != 0) {

                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                // Example: a 4000x3000 image with requests 1080 and 720 uses 1080, and
                // getClosestResampleSize returns 3; BitmapFactory rounds a sample size down to a
                // power of two, so the decode comes out at 2000x1500.
                decodeOptions.inSampleSize = getClosestResampleSize(options.outWidth, options.outHeight, (int) (reqWidth > reqHeight ? reqWidth : reqHeight));

                image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, decodeOptions);
                if (image.getWidth() != 0 && image.getHeight() != 0) {

                    Matrix matrix = new Matrix();
                    // Continuing the example, 2000 is over 1080, so getResampling(2000, 1500,
                    // 1080) yields 1080x810 and the matrix scales by 0.54 on both axes.
                    if (image.getWidth() > (int) (reqWidth > reqHeight ? reqWidth : reqHeight) || image.getHeight() > (int) (reqWidth > reqHeight ? reqWidth : reqHeight)) {
                        int newWidth;
                        int newHeight;
                        BitmapFactory.Options options1 = getResampling(image.getWidth(), image.getHeight(), (int) (reqWidth > reqHeight ? reqWidth : reqHeight));
                        newWidth = options1.outWidth;
                        newHeight = options1.outHeight;
                        float scaleX = (float) newWidth / (float) image.getWidth();
                        float scaleY = (float) newHeight / (float) image.getHeight();

                        matrix.postScale(scaleX, scaleY);
                    }
                    getRealPathFromURI(uri, context);

                    // With an untouched matrix this copies the bitmap at its own size; otherwise
                    // it applies the scale with filtering.
                    image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                }
            }
        } catch (Exception e) {

        }
        return image;

    }

    /**
     * Falls back to the URI's own path when the query gives no cursor, and to the full URI string
     * when the query or the column read throws.
     */
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String result;
        try (Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null)) {
            if (cursor == null) {
                result = contentUri.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return contentUri.toString();
        }
        return result;
    }

    /**
     * Scales so the longer side equals dimensionLimit and rounds each side to the nearest pixel; a
     * square uses its width. Example: 500x1000 with limit 400 gives ratio 0.4 and 200x400. Only
     * outWidth and outHeight are set, so the options object works here as a size pair and is not
     * meant for decoding.
     */
    public static BitmapFactory.Options getResampling(int width, int height, int dimensionLimit) {
        float scaleRatio;
        if (width > height) {
            scaleRatio = (float) dimensionLimit / (float) width;
        } else if (height > width) {
            scaleRatio = (float) dimensionLimit / (float) height;
        } else {
            scaleRatio = (float) dimensionLimit / (float) width;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = (int) ((float) width * scaleRatio + 0.5f);
        options.outHeight = (int) ((float) height * scaleRatio + 0.5f);
        return options;
    }

    /**
     * Returns the largest whole k with k*maxDim not above the larger side, and never less than 1.
     * Example: 3000x2000 with maxDim 1000 stops at 4 (4000 > 3000) and returns 3; an image smaller
     * than maxDim stops at 1, drops to 0, and returns 1. maxDim must be positive, which the caller
     * checks before calling.
     */
    public static int getClosestResampleSize(int cx, int cy, int maxDim) {
        int max = Math.max(cx, cy);

        int resample = 1;
        for (resample = 1; resample < Integer.MAX_VALUE; resample++) {
            if (resample * maxDim > max) {
                resample--;
                break;
            }
        }

        if (resample > 0) {
            return resample;
        }
        return 1;
    }


    /**
     * Returns null when the file can't be opened; otherwise it returns whatever decodeStream
     * produces.
     */
    public Bitmap loadImageFromStorage(String path) {
        Bitmap b = null;
        File f = new File(path);
        try (FileInputStream in = new FileInputStream(f)) {
            b = BitmapFactory.decodeStream(in);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }


    /**
     * The dialog can't be dismissed by back or outside taps: DISCARD finishes the given activity
     * and CANCEL only closes the dialog.
     */
    public static void showDiscartDialogue(final Activity context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("Discard changes?")
                .setCancelable(false)
                .setPositiveButton("DISCARD", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        context.finish();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Encodes the bitmap as PNG at full quality into the fixed file profile.jpg inside a hidden
     * folder on external storage, replacing the previous one. It stores the file path in
     * tempImagePath but returns the folder path.
     */
    public String saveToInternalStorage(Context context, Bitmap bitmapImage) {

        ContextWrapper cw = new ContextWrapper(context);
        File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/.CutOutPhotoEditor/");
        // Create imageDir
        if (!directory.exists())
            directory.mkdirs();
        File mypath = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("TAG", "saveToInternalStorage: " + mypath.getAbsolutePath());
        tempImagePath = mypath.getAbsolutePath();
        return directory.getAbsolutePath();
    }

}
