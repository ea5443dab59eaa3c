/*
 * Touch listener that feeds every event to the setting activity's gestureDetector field and
 * returns the detector's result as whether the touch was consumed.
 */
package com.tutk.P2PCam264;

import android.view.MotionEvent;
import android.view.View;

final class RfLedSettingTouchListener implements View.OnTouchListener {
	final RfLedSettingActivity activity;

	RfLedSettingTouchListener(RfLedSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return this.activity.gestureDetector.onTouchEvent(event);
	}
}
