/*
 * A ScrollView that does not take over touches starting inside the child view with id
 * motion_detection_range, so dragging out a selection there does not scroll the page. It compares
 * the touch and the child's bounds in screen coordinates, using its own screen position cached at
 * every layout.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.ahoku.smartocam.R;

public class MotionDetectionScrollView extends ScrollView {
    /**
     * Set when a gesture starts over the range view, and while set, moves are left to the child.
     */
    private boolean touchingRange;
    private Rect hitRect = new Rect();
    private int[] screenLocation = new int[2];
    private int[] viewLocation = new int[2];

    public MotionDetectionScrollView(final Context context,
                                     final AttributeSet attrs) {
        super(context, attrs);
    }

    // Touches that start inside the range view are left to it instead of scrolling.
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Touch coordinates are local to this view, and adding the cached screen position
                // converts them. For example, a view at screen (0,200) touched at (50,30) gives
                // (50,230).
                final int x = (int) ev.getX() + viewLocation[0];
                final int y = (int) ev.getY() + viewLocation[1];

                final MotionDetectionView rangeView = (MotionDetectionView) findViewById(R.id.motion_detection_range);
                rangeView.getHitRect(hitRect);
                rangeView.getLocationOnScreen(screenLocation);
                // getHitRect is in parent coordinates, and shifting it by the screen position
                // minus the parent offset puts it in screen coordinates.
                hitRect.offset(screenLocation[0] - rangeView.getLeft(),
                        screenLocation[1] - rangeView.getTop());
                if (hitRect.contains(x, y)) {
                    touchingRange = true;
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Lifting the finger ends the gesture, so the flag is cleared and the event goes
                // to the superclass.
                touchingRange = false;
                if (touchingRange) {
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchingRange) {
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                touchingRange = false;
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t,
                            final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // The screen position is refreshed after each layout, for the ACTION_DOWN conversion.
        getLocationOnScreen(viewLocation);
    }
}
