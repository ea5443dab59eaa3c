package com.tutk.P2PCam264;

import android.view.GestureDetector;

class RfLedMainBaseGestureListener extends GestureDetector.SimpleOnGestureListener {
	final RfLedMainActivity activity;

	private RfLedMainBaseGestureListener(RfLedMainActivity rfLedMainActivity) {
		this.activity = rfLedMainActivity;
	}

	/**
	 * The marker byte is ignored; it only selects this package-visible constructor.
	 */
	RfLedMainBaseGestureListener(RfLedMainActivity rfLedMainActivity, byte marker) {
		this(rfLedMainActivity);
	}
}
