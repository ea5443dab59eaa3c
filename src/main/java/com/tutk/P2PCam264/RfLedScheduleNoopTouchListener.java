/*
 * Touch listener that consumes every touch without acting on it, so the attached view's own touch
 * handling never runs.
 */
package com.tutk.P2PCam264;

import android.view.MotionEvent;
import android.view.View;

final class RfLedScheduleNoopTouchListener implements View.OnTouchListener {
	final RfLedScheduleActivity activity;

	RfLedScheduleNoopTouchListener(RfLedScheduleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
