/*
 * Gesture callbacks that send a panel control on each confirmed single tap. onDown returns true so
 * the detector goes on to report that tap.
 */
package com.tutk.P2PCam264;

import android.view.MotionEvent;

final class RfLedSettingTapGestureListener extends ActivityGestureListener {
	final RfLedSettingActivity activity;

	RfLedSettingTapGestureListener(RfLedSettingActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		RfLedSettingActivity.sendPanelControl(this.activity);
		return super.onSingleTapConfirmed(event);
	}
}
