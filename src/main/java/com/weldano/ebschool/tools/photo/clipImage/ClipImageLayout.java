/*
 * Crop view built from an ImageView that fills the layout and draws through one shared Matrix,
 * with a shade and a border painted outside and around clipRect. fit() sizes the window from the
 * view width and the ratio, then resets the matrix so the bitmap covers the window. It runs on
 * size changes and whenever the bitmap or the ratio is set. Drags and pinches only post-translate
 * or post-scale that same matrix, and clip() replays it onto a new bitmap the size of the window,
 * so the cut matches what was on screen.
 */
package com.weldano.ebschool.tools.photo.clipImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Crop view: the image is moved with one finger and zoomed with two under a clip window of the
 * given height/width ratio; clip() returns the part of the image inside the window.
 */
public class ClipImageLayout extends FrameLayout {
    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final RectF clipRect = new RectF();
    private final Paint shade = new Paint();
    private final Paint border = new Paint();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Inset of the window on the left and right: 20dp, which is 60 px at density 3.
     */
    private final float padding;
    /**
     * Height over width of the window; 1 makes it square. With 0.5 on a 1080 px wide view and 60
     * px padding, the window is 960 x 480.
     */
    private double heightWidthScale = 1;
    private Bitmap bitmap;
    private TextView rollView;
    private float lastX, lastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        padding = 20 * density;
        imageView = new ImageView(context);
        // Without MATRIX the ImageView ignores setImageMatrix, and drags and pinches would not
        // show.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Translucent black, with alpha 0xAA out of 0xFF.
        shade.setColor(0xAA000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch focus, so the point between the fingers stays in place.
                // Factors from successive events multiply, and no bound is applied here.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                apply(true);
                return true;
            }
        });
    }

    /**
     * Refits at once. Before layout getWidth() is 0, so the window has no usable size until
     * onSizeChanged calls fit() again.
     */
    public void setHeightWidthScale(double heightWidthScale) {
        this.heightWidthScale = heightWidthScale;
        fit();
    }

    /**
     * Also drops any earlier move or zoom, because fit() rebuilds the matrix.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        fit();
    }

    /** The view that undoes moves and zooms; it is enabled while the image is moved or zoomed. */
    public void setRollView(TextView rollView) {
        this.rollView = rollView;
        rollView.setEnabled(false);
    }

    /** Puts the image back to fill the clip window of the given ratio. */
    public void rollBack(float heightWidthScale) {
        // fit() rebuilds the matrix and apply(false) disables the roll view again.
        setHeightWidthScale(heightWidthScale);
    }

    /**
     * Needs a bitmap and a laid-out view. Before layout the window's width is not positive and
     * createBitmap throws. Shifting by the window's top-left makes output pixel (0,0) the screen
     * point (clipRect.left, clipRect.top). Parts of the window the image doesn't cover stay
     * transparent.
     */
    public Bitmap clip() {
        Bitmap out = Bitmap.createBitmap(Math.round(clipRect.width()), Math.round(clipRect.height()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.translate(-clipRect.left, -clipRect.top);
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * Cover fit: taking the larger ratio fills the window both ways. A 1000 x 1000 bitmap in a 960
     * x 480 window gives max(0.96, 0.48) = 0.96, so it becomes 960 x 960 and is centred, with 240
     * px left outside above and below.
     */
    private void fit() {
        float side = getWidth() - 2 * padding;
        float height = (float) (side * heightWidthScale);
        clipRect.set(padding, (getHeight() - height) / 2, getWidth() - padding, (getHeight() + height) / 2);
        matrix.reset();
        if (bitmap != null) {
            float scale = Math.max(clipRect.width() / bitmap.getWidth(), clipRect.height() / bitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate(clipRect.centerX() - bitmap.getWidth() * scale / 2, clipRect.centerY() - bitmap.getHeight() * scale / 2);
        }
        apply(false);
    }

    /**
     * Passing false, as fit() does, disables the roll view; passing true enables it.
     */
    private void apply(boolean moved) {
        imageView.setImageMatrix(matrix);
        if (rollView != null) {
            rollView.setEnabled(moved);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress() is current for the drag check
        // below.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            apply(true);
        }
        // Updated on every event, touch-down included, so a drag measures from where the finger
        // landed, not from the previous gesture.
        lastX = event.getX();
        lastY = event.getY();
        // Claiming the touch-down is what makes the rest of the gesture reach this view.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the shade lies over the image. The top and bottom bands
        // span the full width and the side bands only the window's height, so no area is darkened
        // twice.
        canvas.drawRect(0, 0, getWidth(), clipRect.top, shade);
        canvas.drawRect(0, clipRect.bottom, getWidth(), getHeight(), shade);
        canvas.drawRect(0, clipRect.top, clipRect.left, clipRect.bottom, shade);
        canvas.drawRect(clipRect.right, clipRect.top, getWidth(), clipRect.bottom, shade);
        canvas.drawRect(clipRect, border);
    }
}
