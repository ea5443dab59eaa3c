/*
 * Base gesture listener that holds the custom LED activity for its subclasses and overrides no
 * gesture callbacks itself.
 */
package com.tutk.P2PCam264;

import android.view.GestureDetector;

class RfLedCustomBaseGestureListener extends GestureDetector.SimpleOnGestureListener {
	final RfLedCustomActivity activity;

	RfLedCustomBaseGestureListener(RfLedCustomActivity activity) {
		this.activity = activity;
	}
}
