/*
 * Draws one bitmap through mMatrix. The user can drag it, or resize and rotate it around its
 * centre with the bottom-right handle. Each gesture runs down, move, up: onDown records the
 * pointer, the start point and a copy of the matrix, and chooses a mode. Every move rebuilds
 * mMatrix from that copy, so changes never build up across events. Up fires delete or top only if
 * the finger is still on the handle it pressed. Placement waits until both a bitmap and a non-zero
 * size are known, so setBitmap and onSizeChanged both try it.
 */
package katarina.kennen.abner.stickerdemo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import katarina.kennen.R;

/**
 * A full-size overlay that draws one bitmap under a user-controlled matrix. In edit mode it shows
 * a frame and three corner handles: delete (top-left), top (top-right) and resize (bottom-right).
 * Touches that miss the bitmap and the handles are not consumed, so they reach the views below.
 */
@SuppressLint("ClickableViewAccessibility")
public class StickerView extends View {

    /**
     * The view never removes itself or changes its own order. The listener does that on delete or
     * top, and decides how a tap puts this sticker into edit.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * One mode is active per touch. While it is MODE_NONE, moves are not consumed.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_RESIZE = 2;
    private static final int MODE_DELETE = 3;
    private static final int MODE_TOP = 4;

    /**
     * Each corner index is also a pair index into the mapped corner array: corner k is at
     * corners[2k] and corners[2k+1].
     */
    private static final int CORNER_NONE = -1;
    private static final int CORNER_TOP_LEFT = 0;
    private static final int CORNER_TOP_RIGHT = 1;
    private static final int CORNER_BOTTOM_RIGHT = 2;

    private final Matrix mMatrix = new Matrix();
    /**
     * Taken on each down. Moves apply their offset, or their scale and rotation, to this copy and
     * not to the running matrix.
     */
    private final Matrix mSavedMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFrameShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mFramePath = new Path();
    private final RectF mHandleRect = new RectF();
    /**
     * A scratch point shared by startResize and isOnBitmap, so neither can rely on its value after
     * the other has run.
     */
    private final float[] mPoint = new float[2];

    private final Bitmap mDeleteHandle;
    private final Bitmap mTopHandle;
    private final Bitmap mResizeHandle;
    /**
     * The handle edge in pixels (24dp). It is also the margin placeBitmap leaves on each side and
     * the hit radius used by handleAt.
     */
    private final float mHandleSize;

    private Bitmap mBitmap;
    /**
     * Becomes true once the matrix is set for the current bitmap. Drawing and touch handling wait
     * for it, and later size changes keep the user's placement.
     */
    private boolean mPlaced;
    private boolean mInEdit;
    private OperationListener mListener;

    private int mMode = MODE_NONE;
    /**
     * The pointer that started the gesture. Other fingers' moves are ignored.
     */
    private int mPointerId;
    private float mDownX, mDownY;
    private float mCenterX, mCenterY;
    private float mDownDistance;
    private float mDownAngle;
    private float mMinScale;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mHandleSize = 24 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * density);
        mFrameShadowPaint.setStyle(Paint.Style.STROKE);
        // The 0x99 alpha makes a translucent dark stroke. It is drawn wider, under the white
        // frame, so the frame shows on both light and dark images.
        mFrameShadowPaint.setColor(0x99000000);
        mFrameShadowPaint.setStrokeWidth(4 * density);
        mDeleteHandle = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        mTopHandle = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_top);
        mResizeHandle = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mPlaced = false;
        mMode = MODE_NONE;
        // Placement is cleared so the new bitmap is fitted afresh. If the view has no size yet,
        // onSizeChanged places it later.
        placeBitmap();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mPlaced blocks every call after the first placement, so a later rotation or layout
        // change does not re-centre the bitmap.
        placeBitmap();
    }

    /** Centres the bitmap, shrunk if needed so that it and its handles fit in the view. */
    private void placeBitmap() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (mPlaced || mBitmap == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // Clamped to 1 so the ratios below cannot divide by zero.
        int bitmapWidth = Math.max(1, mBitmap.getWidth());
        int bitmapHeight = Math.max(1, mBitmap.getHeight());
        float availableWidth = Math.max(1, viewWidth - 2 * mHandleSize);
        float availableHeight = Math.max(1, viewHeight - 2 * mHandleSize);
        // The bitmap is never scaled up. Example: in a 1080 by 1080 view at density 3, the handles
        // take 72 px, leaving 936. A 2000 by 1000 bitmap gets min(1, 936/2000, 936/1000) = 0.468,
        // so it is drawn 936 by 468 at offset (72, 306).
        float scale = Math.min(1f, Math.min(availableWidth / bitmapWidth, availableHeight / bitmapHeight));
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((viewWidth - bitmapWidth * scale) / 2f, (viewHeight - bitmapHeight * scale) / 2f);
        mPlaced = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || !mPlaced) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (!mInEdit) {
            return;
        }
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        // The bitmap's corners, clockwise from top-left, are mapped through the matrix so the
        // frame follows scaling and rotation.
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(corners);
        mFramePath.reset();
        mFramePath.moveTo(corners[0], corners[1]);
        mFramePath.lineTo(corners[2], corners[3]);
        mFramePath.lineTo(corners[4], corners[5]);
        mFramePath.lineTo(corners[6], corners[7]);
        mFramePath.close();
        canvas.drawPath(mFramePath, mFrameShadowPaint);
        canvas.drawPath(mFramePath, mFramePaint);
        // Handles are centred on the mapped corners, so they turn with the bitmap. The bottom-left
        // corner has no handle.
        drawHandle(canvas, mDeleteHandle, corners[0], corners[1]);
        drawHandle(canvas, mTopHandle, corners[2], corners[3]);
        drawHandle(canvas, mResizeHandle, corners[4], corners[5]);
    }

    private void drawHandle(Canvas canvas, Bitmap handle, float x, float y) {
        // decodeResource gives null for an image it cannot decode, and that handle is then not
        // drawn. A null source rect stretches the whole handle bitmap into the square.
        if (handle == null) {
            return;
        }
        float half = mHandleSize / 2f;
        mHandleRect.set(x - half, y - half, x + half, y + half);
        canvas.drawBitmap(handle, null, mHandleRect, mBitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a down lets the touch reach the views below, and the rest of that
        // gesture is then not delivered here.
        if (mBitmap == null || !mPlaced) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event.getX(), event.getY(), event.getPointerId(0));
            case MotionEvent.ACTION_MOVE: {
                // Follows only the pointer that went down first. An index of -1 means that pointer
                // is gone.
                int index = event.findPointerIndex(mPointerId);
                if (index >= 0) {
                    onMove(event.getX(index), event.getY(index));
                }
                return mMode != MODE_NONE;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting the tracking finger ends the gesture. Lifting any other finger leaves it
                // running.
                if (event.getPointerId(event.getActionIndex()) == mPointerId) {
                    mMode = MODE_NONE;
                }
                return true;
            case MotionEvent.ACTION_UP: {
                // The mode is read before it is cleared, so the code below still knows which
                // handle was pressed.
                int mode = mMode;
                mMode = MODE_NONE;
                float x = event.getX();
                float y = event.getY();
                int corner = handleAt(x, y);
                // Delete or top fires only if the finger lifts within a handle radius of the same
                // corner it pressed. Sliding off that corner cancels the tap.
                if (mode == MODE_DELETE && corner == CORNER_TOP_LEFT) {
                    if (mListener != null) {
                        mListener.onDeleteClick();
                    }
                } else if (mode == MODE_TOP && corner == CORNER_TOP_RIGHT) {
                    if (mListener != null) {
                        mListener.onTop(this);
                    }
                }
                // Drag and resize end here with no callback, because their change to the matrix is
                // already applied.
                return mode != MODE_NONE;
            }
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                return true;
            default:
                return mMode != MODE_NONE;
        }
    }

    private boolean onDown(float x, float y, int pointerId) {
        // Cleared first, so a down that hits nothing carries no mode over from an earlier gesture.
        mMode = MODE_NONE;
        mPointerId = pointerId;
        mDownX = x;
        mDownY = y;
        // The matrix is copied on every down, including handle presses, so a move has a base for
        // any mode.
        mSavedMatrix.set(mMatrix);
        // Handles are checked before the bitmap, and only in edit, where they are drawn. A handle
        // press counts even when it lands outside the bitmap.
        if (mInEdit) {
            int corner = handleAt(x, y);
            if (corner == CORNER_TOP_LEFT) {
                mMode = MODE_DELETE;
                return true;
            } else if (corner == CORNER_TOP_RIGHT) {
                mMode = MODE_TOP;
                return true;
            } else if (corner == CORNER_BOTTOM_RIGHT) {
                startResize(x, y);
                return true;
            }
        }
        if (!isOnBitmap(x, y)) {
            return false;
        }
        // The first touch on a sticker that is not in edit asks the listener to take it into edit.
        // With no listener, the sticker enters edit itself. The same touch then drags it.
        if (!mInEdit) {
            if (mListener != null) {
                mListener.onEdit(this);
            } else {
                setInEdit(true);
            }
        }
        mMode = MODE_DRAG;
        return true;
    }

    private void startResize(float x, float y) {
        // The bitmap's centre in view coordinates is the fixed point for scaling and rotation
        // during this gesture.
        mPoint[0] = mBitmap.getWidth() / 2f;
        mPoint[1] = mBitmap.getHeight() / 2f;
        mMatrix.mapPoints(mPoint);
        mCenterX = mPoint[0];
        mCenterY = mPoint[1];
        mDownDistance = distance(mCenterX, mCenterY, x, y);
        mDownAngle = angle(mCenterX, mCenterY, x, y);
        // Keeps the diagonal of the scaled bitmap at least two handles long.
        double diagonal = Math.hypot(mBitmap.getWidth(), mBitmap.getHeight()) * mMatrix.mapRadius(1f);
        // For a matrix with only uniform scale and rotation, mapRadius(1) is its scale. Example:
        // 24dp at density 2 gives 48 px. A 400 by 300 bitmap at scale 0.5 has a 250 px diagonal,
        // so mMinScale = 96 / 250 = 0.384.
        mMinScale = diagonal > 0 ? (float) (2 * mHandleSize / diagonal) : 0f;
        mMode = MODE_RESIZE;
    }

    private void onMove(float x, float y) {
        if (mMode == MODE_DRAG) {
            mMatrix.set(mSavedMatrix);
            mMatrix.postTranslate(x - mDownX, y - mDownY);
            invalidate();
        } else if (mMode == MODE_RESIZE) {
            // A press almost at the centre has no distance to scale against, so resizing does
            // nothing rather than divide by nearly zero.
            if (mDownDistance < 1f) {
                return;
            }
            // Both values are relative to the down point. Dragging the handle twice as far from
            // the centre doubles the down-time size, and circling the centre rotates by the angle
            // swept.
            float scale = Math.max(mMinScale, distance(mCenterX, mCenterY, x, y) / mDownDistance);
            float rotation = angle(mCenterX, mCenterY, x, y) - mDownAngle;
            mMatrix.set(mSavedMatrix);
            mMatrix.postScale(scale, scale, mCenterX, mCenterY);
            // Scaling and rotation use the same pivot, so the centre of the bitmap stays where it
            // is.
            mMatrix.postRotate(rotation, mCenterX, mCenterY);
            invalidate();
        }
    }

    /** Maps the point into bitmap coordinates and checks it against the bitmap bounds. */
    private boolean isOnBitmap(float x, float y) {
        // If the matrix cannot be inverted, the touch counts as a miss.
        if (!mMatrix.invert(mInverse)) {
            return false;
        }
        mPoint[0] = x;
        mPoint[1] = y;
        mInverse.mapPoints(mPoint);
        // The edges are inclusive, so a touch exactly on the border counts as a hit.
        return mPoint[0] >= 0 && mPoint[0] <= mBitmap.getWidth()
                && mPoint[1] >= 0 && mPoint[1] <= mBitmap.getHeight();
    }

    /**
     * Returns the handle nearest the point, if it is within one handle size of its corner (a 48dp
     * wide target), else CORNER_NONE.
     */
    private int handleAt(float x, float y) {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        float[] corners = {0, 0, w, 0, w, h};
        mMatrix.mapPoints(corners);
        int nearest = CORNER_NONE;
        // Starting from mHandleSize sets the hit radius. Because the test is <=, a tie goes to the
        // later corner.
        float nearestDistance = mHandleSize;
        // Only the three corners that have handles are checked; the array holds six values, so
        // bottom-left is left out.
        for (int corner = CORNER_TOP_LEFT; corner <= CORNER_BOTTOM_RIGHT; corner++) {
            float d = distance(corners[2 * corner], corners[2 * corner + 1], x, y);
            if (d <= nearestDistance) {
                nearest = corner;
                nearestDistance = d;
            }
        }
        return nearest;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float cx, float cy, float x, float y) {
        // Returns degrees from -180 to 180 with y pointing down, so a positive difference turns
        // clockwise on screen, the same direction as postRotate.
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }
}
