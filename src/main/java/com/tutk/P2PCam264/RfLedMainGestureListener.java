/*
 * Per-LED gesture callbacks on the main LED screen: a single tap toggles that LED's button
 * selection, and a double tap opens the LED's settings.
 */
package com.tutk.P2PCam264;

import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageButton;

final class RfLedMainGestureListener extends RfLedMainBaseGestureListener {

	final int ledIndex;

	RfLedMainGestureListener(RfLedMainActivity activity, int ledIndex) {
		super(activity);
		this.ledIndex = ledIndex;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		Log.w("RFLED", "onDoubleTap " + this.ledIndex);
		// A double tap opens settings only for an LED that is in neither group, and only when a
		// camera is set; grouped LEDs are just logged. The item is taken from modeMap by index, so
		// an LED that no reply has listed passes null.
		if (this.activity.group1.containsLed(this.ledIndex))
			Log.w("RFLED", "onDoubleTap with group 1 led" + this.ledIndex);
		else if (this.activity.group2.containsLed(this.ledIndex))
			Log.w("RFLED", "onDoubleTap with group 2 led" + this.ledIndex);
		else if (this.activity.camera != null) {
			RfLedSettingActivity.launch(this.activity, this.activity.camera
							.getUuid(), this.activity.camera
							.getUid(), (RfLedItem) this.activity.modeMap.get(this.ledIndex));
		}
		return true;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		// Returning true from onDown lets the detector go on to detect taps and double taps.
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		Log.w("RFLED", "onSingleTapConfirmed " + this.ledIndex);
		// groupButtons is indexed by the same LED index this listener was created for.
		ImageButton button = (ImageButton) this.activity.groupButtons.get(this.ledIndex);
		button.setSelected(!button.isSelected());
		return super.onSingleTapConfirmed(event);
	}
}
