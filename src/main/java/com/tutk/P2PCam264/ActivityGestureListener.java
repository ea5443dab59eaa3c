/*
 * Gesture callbacks for an RfLedSettingActivity; nothing is overridden, so every
 * SimpleOnGestureListener callback keeps its default behaviour.
 */
package com.tutk.P2PCam264;

import android.view.GestureDetector;

class ActivityGestureListener extends GestureDetector.SimpleOnGestureListener {
	final RfLedSettingActivity activity;
	
	ActivityGestureListener (final RfLedSettingActivity activity) {
		this.activity = activity;
	}
}
