/*
 * Lets the user drag out a rectangle and shades everything outside it with a translucent paint.
 * The two corners are kept in view pixels, clamped to the view's bounds, and are set either by
 * touch or by setSelection from fractions of the view size. scaleSelection turns the selection
 * into x, y, width and height in a caller-given size.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ahoku.smartocam.R;

public class MotionDetectionView extends View implements View.OnTouchListener {
    private Paint paint;
    private Region region;
    private Rect rect;

    private int width;
    private int height;

    private Point startPoint;
    private Point endPoint;

    public MotionDetectionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        region = new Region();
        rect = new Rect();

        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);

        paint.setColor(getResources().getColor(R.color.half_transparent));
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
    }

    /**
     * Orders the two corners into left, top, right and bottom, returning null until a selection
     * exists. For example, a start of (80,20) and an end of (30,60) gives [30,20,80,60].
     */
    private int[] computeRect() {
        if (startPoint == null || endPoint == null) {
            return null;
        }

        final int[] rect = new int[4];

        if (startPoint.x < endPoint.x) {
            rect[0] = startPoint.x;
            rect[2] = endPoint.x;
        } else {
            rect[0] = endPoint.x;
            rect[2] = startPoint.x;
        }

        if (startPoint.y < endPoint.y) {
            rect[1] = startPoint.y;
            rect[3] = endPoint.y;
        } else {
            rect[1] = endPoint.y;
            rect[3] = startPoint.y;
        }

        return rect;
    }

    /**
     * All arguments are fractions of the view's laid-out size. For example, x 0.25 on a 400 px
     * wide view gives a start x of 100. Before the first layout, every point collapses to the
     * origin.
     */
    public final void setSelection(final float x, final float y, final float width,
                                   final float height) {
        startPoint = new Point((int) (this.width * x),
                (int) (this.height * y));
        endPoint = new Point(startPoint.x + (int) (this.width * width),
                startPoint.y + (int) (this.height * height));
        invalidate();
    }

    /**
     * Integer math truncates. For [30,20,80,60] on a 400x300 view scaled to 640x480, the result is
     * [48,32,80,64]. width and height are divisors, so this must run after layout.
     */
    public final int[] scaleSelection(final int targetWidth, final int targetHeight) {
        final int[] rect = computeRect();
        if (rect != null) {
            return new int[]{rect[0] * targetWidth / width,
                    rect[1] * targetHeight / height,
                    (rect[2] - rect[0]) * targetWidth / width,
                    (rect[3] - rect[1]) * targetHeight / height,};
        }
        return null;
    }

    // Shades everything outside the selected rectangle.
    @Override
    protected void onDraw(final Canvas canvas) {
        final int[] rectArr = computeRect();
        if (rectArr != null) {
            // XOR with the whole view leaves only the area outside the selection, which is drawn
            // rectangle by rectangle. A selection covering the whole view draws nothing.
            region.set(rectArr[0], rectArr[1], rectArr[2], rectArr[3]);
            region.op(0, 0, width, height, Region.Op.XOR);

            final RegionIterator it = new RegionIterator(region);
            while (it.next(rect)) {
                canvas.drawRect(rect, paint);
            }
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left,
                            final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is taken from every layout and is used both for clamping touches and for
        // scaling.
        width = right - left;
        height = bottom - top;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final int x;
        // Coordinates are clamped to 0 to width and 0 to height, so a drag past the edge stops at
        // the border.
        if (event.getX() > 0) {
            x = Math.min(width, (int) event.getX());
        } else {
            x = 0;
        }
        final int y;
        if (event.getY() > 0) {
            y = Math.min(height, (int) event.getY());
        } else {
            y = 0;
        }

        switch (event.getAction()) {
            // A new press discards the old selection and starts a zero-size one at the touch
            // point.
            case MotionEvent.ACTION_DOWN:
                startPoint = new Point(x, y);
                endPoint = new Point(x, y);
                break;
            case MotionEvent.ACTION_UP:
            // Only the end corner follows the finger, so the start corner stays anchored where the
            // press began.
            case MotionEvent.ACTION_MOVE:
                endPoint.x = x;
                endPoint.y = y;
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
