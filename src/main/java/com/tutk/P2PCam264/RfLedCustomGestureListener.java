/*
 * Gesture callbacks for the custom LED activity; a confirmed single tap sends the currently
 * selected mode.
 */
package com.tutk.P2PCam264;

import android.view.MotionEvent;

final class RfLedCustomGestureListener extends RfLedCustomBaseGestureListener {

	RfLedCustomGestureListener(RfLedCustomActivity activity) {
		super(activity);
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		// Returning true from onDown is what lets GestureDetector go on to report the later
		// single-tap event.
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		RfLedCustomActivity.sendSelectedMode(this.activity);
		return super.onSingleTapConfirmed(event);
	}
}
