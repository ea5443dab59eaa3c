/*
 * Touch listener that consumes every touch and does nothing, so the attached view never handles
 * touches itself.
 */
package com.tutk.P2PCam264;

import android.view.MotionEvent;
import android.view.View;

final class RfLedMainNoopTouchListener implements View.OnTouchListener {
	final RfLedMainActivity activity;

	RfLedMainNoopTouchListener(RfLedMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
