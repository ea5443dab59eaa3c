/*
 * Touch listener that swallows every touch on the view it is set on.
 */
package com.tutk.P2PCam264;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
	final RfLedSettingActivity activity;
	
	ConsumeTouchListener (final RfLedSettingActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returning true marks each event as handled, so the view's own touch handling never receives
	 * it.
	 */
	public final boolean onTouch (final View v, final MotionEvent event) {
		// Consume touches
		return (true);
	}
}
