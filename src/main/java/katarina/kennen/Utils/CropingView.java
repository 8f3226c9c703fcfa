/*
 * Custom view for tracing a freehand outline over a bitmap and cutting out the enclosed area.
 * Touches inside the bitmap extend one shared Path and show a 2x magnifier placed in the part of
 * the screen away from the finger; touches outside hide it. setBitmap must run before any touch,
 * because onTouchEvent reads the bitmap's size. cropBitmap closes the path and hands the bitmap to
 * getclip, which masks it with the path, can feather the edge, crops to the path's bounds and
 * saves a PNG whose location getUrl then returns.
 */
package katarina.kennen.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import katarina.kennen.R;

@SuppressLint("ClickableViewAccessibility")
public class CropingView extends View {


    Context context;
    Bitmap bitmap;
    Path path;
    Paint paint;
    /**
     * Last touch position in view coordinates; the magnifier zooms around this point.
     */
    float touchX, touchY;
    String url;
    private BitmapShader shader;
    private Paint magnifierPaint;
    private Paint borderPaint;
    private Matrix matrix;
    private PointF centerPoint;
    private boolean showMagnifier = false;
    private int screenWidth;
    private int screenHeight;
    float density;
    /**
     * Read by getclip: when true the mask edge is blurred and the crop grows by 30 px on each
     * axis.
     */
    boolean feather = false;

    public boolean isFeater() {
        return feather;
    }

    public void setFeater(boolean feater) {
        feather = feater;
    }

    public CropingView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public String getUrl() {
        return url;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    private void init() {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.colorAccent));
        // The trace is drawn 18 px wide in the accent colour, both on screen and inside the
        // magnifier.
        paint.setStrokeWidth(18);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(18);
        matrix = new Matrix();
        centerPoint = new PointF();
        magnifierPaint = new Paint();
        magnifierPaint.setAntiAlias(true);
        magnifierPaint.setStyle(Paint.Style.FILL);
        // Screen size in pixels sets the magnifier's radius (a fifth of the width) and where it is
        // placed.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        density = getResources().getDisplayMetrics().density;

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {

        System.gc();
        this.bitmap = bitmap;
        // This shader is replaced on every magnified frame in onDraw, which rebuilds it from a
        // ChangeShader snapshot.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (bitmap != null) {

            // The bitmap is drawn unscaled at the view origin, so touch coordinates equal bitmap
            // pixels; the bounds checks in onTouchEvent depend on this.
            canvas.drawBitmap(bitmap, 0f, 0f, null);
            canvas.drawPath(path, paint);

            if (showMagnifier == true) {
                shader = new BitmapShader(ChangeShader(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                matrix.reset();
                // Zoom 2x about the touch point, then shift so that point lands on the magnifier
                // centre. Example: a touch at (100,200) with centre (300,150) makes the touched
                // pixel appear at (300,150).
                matrix.postScale(2.0f, 2.0f, touchX, touchY);
                matrix.postTranslate(centerPoint.x - touchX, centerPoint.y - touchY);
                magnifierPaint.setShader(shader);
                magnifierPaint.getShader().setLocalMatrix(matrix);
                // Draws a border ring, the zoomed lens, then a small dot at the centre marking the
                // exact touch point.
                canvas.drawCircle(centerPoint.x, centerPoint.y, screenWidth / 5, borderPaint);
                canvas.drawCircle(centerPoint.x, centerPoint.y, screenWidth / 5, magnifierPaint);
                canvas.drawCircle(centerPoint.x, centerPoint.y, screenWidth / 80, borderPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Allocates a full-size ARGB copy of the bitmap with the trace drawn on it, so the lens also
     * shows the line; this runs on every magnified frame.
     */
    public Bitmap ChangeShader() {

        Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);

        canvas.drawBitmap(bitmap, 0f, 0f, null);
        canvas.drawPath(path, paint);
        return bmOverlay;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        touchX = event.getX();
        touchY = event.getY();


        // Puts the magnifier opposite the finger. With a width of 1080, a touch in the left half
        // centres it at x 756 and a touch in the right half at x 216. The vertical split is at 0.3
        // of the screen height: a touch above it moves the centre down to that line plus a fifth
        // of the width, and a touch below it places the centre a fifth of the width from the top.
        if (event.getX() <= screenWidth / 2) {
            centerPoint.x = screenWidth / 2 + screenWidth / 5;

        } else if (event.getX() > screenWidth / 2) {
            centerPoint.x = screenWidth / 5;

        }
        if (event.getY() <= (screenHeight * 3 / 5) / 2) {
            centerPoint.y = ((screenHeight * 3 / 5) / 2 + screenWidth / 5);

        } else if (event.getY() > (screenHeight * 3 / 5) / 2) {
            centerPoint.y = screenWidth / 5;
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both coordinates must be positive and less than the bitmap size. A new press
                // inside joins the existing path with a straight line, so separate strokes form
                // one outline.
                if (touchX < bitmap.getWidth() && touchY < bitmap.getHeight() && touchX > 0 && touchY > 0) {
                    showMagnifier = true;
                    if (!path.isEmpty())
                        path.lineTo(touchX, touchY);
                    else
                        path.moveTo(touchX, touchY);
                    break;
                }
                // A touch outside the bitmap is handled like a release
            case MotionEvent.ACTION_UP:
                // Only hides the magnifier and redraws; the traced path is kept.
                showMagnifier = false;

                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:

                //Draw a path constrained to bounds of bitmap
                //If event.getX() and event.getY() < bitmap height and width...draw path
                if (!(touchX >= bitmap.getWidth()) && !(touchY >= bitmap.getHeight()) && !(touchX <= 0) && !(touchY <= 0)) {
                    showMagnifier = true;
                    // moveTo followed by lineTo to the same point adds a zero-length segment, so
                    // later moves see a non-empty path and simply extend it.
                    if (path.isEmpty())
                        path.moveTo(touchX, touchY);

                    path.lineTo(touchX, touchY);
                } else
                    showMagnifier = false;

                //Refresh canvas after each draw
                invalidate();
                break;
        }
        // The event is always consumed, so ACTION_MOVE and ACTION_UP keep arriving after
        // ACTION_DOWN.
        return true;
    }

    public Bitmap cropBitmap() {
        // Closing joins the last point back to the first so the mask is a closed area; the path
        // stays closed until resetBitmap clears it.
        path.close();
        return getclip(bitmap);

    }

    /**
     * Clears the trace only; the bitmap is kept.
     */
    public void resetBitmap() {
        path.reset();
        invalidate();
    }


    /**
     * The output is 60 px larger in each direction, and the source and the traced path are both
     * drawn at (10,10), which leaves room for the feather blur.
     */
    public Bitmap getclip(Bitmap bitmap1) {
        int offset = 0;

        Bitmap outputBmp = Bitmap.createBitmap(bitmap1.getWidth() + 60, bitmap1.getHeight() + 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBmp);

        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));

        Path clip_path = new Path();

        if (isFeater()) {
            // In feather mode an extra move to (10,10) comes before the path, and offset widens
            // the crop by 30 px so the blurred edge is kept.
            clip_path.moveTo(10, 10);
            offset = 30;
            mpaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        }
        clip_path.addPath(path, 10, 10);
        RectF bounds = new RectF();
        clip_path.close();
        // The bounds come from the shifted path, so they are already in output-bitmap coordinates.
        clip_path.computeBounds(bounds, true);

        canvas.drawPath(clip_path, mpaint);

        // SRC_IN keeps bitmap pixels only where the mask drawn above has alpha, so everything
        // outside the path stays transparent and the blur gives the edge partial alpha.
        mpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap1, 10, 10, mpaint);

        int w = (int) Math.abs(bounds.left - bounds.right);
        int h = (int) Math.abs(bounds.top - bounds.bottom);

        // Crops only when the bounds have real size; otherwise the whole padded bitmap is
        // returned. Example without feather: bounds from (50,40) to (250,140) give a 200x100 crop
        // starting at (50,40).
        if (w > 0 && h > 5)
            outputBmp = Bitmap.createBitmap(outputBmp, (int) bounds.left, (int) bounds.top, w + offset, h + offset);

        // Every crop is also written to disk, which is what sets url.
        saveBitmap(outputBmp);

        return outputBmp;
    }

    @SuppressLint("SimpleDateFormat")
    public void saveBitmap(Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/.cutoutimages");
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "Cut-" + n + ".png";
        File file = new File(myDir, fname);

        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            url = file.getAbsolutePath();
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
