/*
 * Shows a network picture through an image matrix that starts fitted and centred, and lets a pinch
 * or a double tap scale it and a single finger pan it once zoomed. Every touch goes to a
 * ScaleGestureDetector, a GestureDetector and a drag tracker, which share one Matrix and the zoom
 * field. Each change ends in keepImageInView and setImageMatrix. Any new picture or size change
 * calls fitImageToView, which puts zoom back to 1.
 */
package com.galmedex.varzeshavval.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that shows its picture fitted to the view and lets the user zoom it with a
 * pinch or a double tap, and drag it while zoomed. A new picture starts fitted again.
 */
public class TouchImageView extends NetworkImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    /**
     * Owned here and pushed with setImageMatrix after every change; it is still null while the
     * super constructor runs.
     */
    private Matrix matrix;
    // Zoom relative to the fitted picture: 1 is fitted, MAX_ZOOM the largest.
    private float zoom = 1f;
    /**
     * The last touch position, so each move translates only by the difference and the picture
     * never jumps.
     */
    private float lastX, lastY;
    private boolean dragging;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        // Without the MATRIX scale type the ImageView ignores setImageMatrix.
        setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the last callback, so zoomBy multiplies it
                // into the running zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: when zoomed it goes back to fitted, and when fitted it
                // zooms 2.5 times around the tap point.
                if (zoom > 1f) {
                    fitImageToView();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImageToView();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImageToView();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImageToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the drag logic, so pinches and double taps are
        // recognised alongside dragging.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger means a pinch. Dragging stays off until the next ACTION_DOWN, so
                // lifting one finger after a pinch does not pan.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is allowed only while zoomed and not mid-pinch, so the fitted picture
                // stays centred.
                if (dragging && !scaleDetector.isInProgress() && zoom > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepImageInView();
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Zooms by factor around (focusX, focusY), keeping the total zoom between fitted and MAX_ZOOM.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps by rewriting factor. At zoom 3, a factor of 2 would give 6, so factor becomes 4/3
        // and zoom becomes 4. At zoom 2, a factor of 0.25 becomes 0.5, which is back to fitted.
        float newZoom = zoom * factor;
        if (newZoom > MAX_ZOOM) {
            factor = MAX_ZOOM / zoom;
            newZoom = MAX_ZOOM;
        } else if (newZoom < 1f) {
            factor = 1f / zoom;
            newZoom = 1f;
        }
        zoom = newZoom;
        matrix.postScale(factor, factor, focusX, focusY);
        keepImageInView();
        setImageMatrix(matrix);
    }

    /**
     * Shows the whole picture as large as the view allows, centred.
     */
    private void fitImageToView() {
        // ImageView's constructor may set an android:src picture before this class's fields exist.
        if (matrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        zoom = 1f;
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            // With no picture size or no view size yet, the identity matrix is used; onSizeChanged
            // fits again once the view has a size.
            matrix.reset();
            setImageMatrix(matrix);
            return;
        }
        float drawableWidth = drawable.getIntrinsicWidth();
        float drawableHeight = drawable.getIntrinsicHeight();
        // The smaller ratio fits both sides. A 1000×500 picture in a 500×500 view scales by 0.5 to
        // 500×250 and moves down by 125.
        float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
        setImageMatrix(matrix);
    }

    /**
     * Centres the picture along a side where it is smaller than the view, and otherwise moves it so
     * that no empty band shows at that side's edges.
     */
    private void keepImageInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The picture's bounds in view coordinates under the current matrix.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = correction(rect.left, rect.right, getWidth());
        float dy = correction(rect.top, rect.bottom, getHeight());
        matrix.postTranslate(dx, dy);
    }

    /**
     * Returns the shift along one axis. In a 500-wide view, a 300-wide picture starting at 50
     * shifts by 50 so it starts at 100. An 800-wide picture from 50 to 850 shifts by -50. One from
     * -400 to 400 shifts by 100, so its right edge meets the view's.
     */
    private float correction(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
