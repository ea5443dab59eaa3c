package com.tutk.P2PCam264;

import android.view.GestureDetector;

class RfLedCustomBaseGestureListener extends GestureDetector.SimpleOnGestureListener {
	final RfLedCustomActivity activity;

	private RfLedCustomBaseGestureListener(RfLedCustomActivity activity) {
		this.activity = activity;
	}

	/**
	 * The marker byte is ignored; it only selects this package-visible constructor.
	 */
	RfLedCustomBaseGestureListener(RfLedCustomActivity activity, byte marker) {
		this(activity);
	}
}
