/*
 * Touch listener that passes every event to the given gesture detector and returns its result.
 * Whether a touch is consumed therefore depends on the detector's listener.
 */
package com.tutk.P2PCam264;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class RfLedMainTouchListener implements View.OnTouchListener {
	final RfLedMainActivity activity;
	final GestureDetector gestureDetector;

	RfLedMainTouchListener(RfLedMainActivity activity, GestureDetector gestureDetector) {
		this.activity = activity;
		this.gestureDetector = gestureDetector;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}
}
