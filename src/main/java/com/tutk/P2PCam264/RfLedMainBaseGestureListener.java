/*
 * Base gesture listener that holds the main LED activity for its subclasses and overrides no
 * gesture callbacks.
 */
package com.tutk.P2PCam264;

import android.view.GestureDetector;

class RfLedMainBaseGestureListener extends GestureDetector.SimpleOnGestureListener {
	final RfLedMainActivity activity;

	RfLedMainBaseGestureListener(RfLedMainActivity rfLedMainActivity) {
		this.activity = rfLedMainActivity;
	}
}
