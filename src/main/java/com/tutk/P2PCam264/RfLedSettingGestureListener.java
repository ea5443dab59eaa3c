/*
 * Gesture callbacks for the custom-mode control on the LED setting screen. A double tap opens the
 * custom editor for the current target. A single tap switches to the custom scene, but only when
 * the device reported custom mode as enabled.
 */
package com.tutk.P2PCam264;

import android.view.MotionEvent;
import android.widget.Toast;

import com.ahoku.smartocam.R;

final class RfLedSettingGestureListener extends ActivityGestureListener {
	final RfLedSettingActivity activity;

	RfLedSettingGestureListener(RfLedSettingActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		int groupId;
		int ledIndex;
		// a single LED is addressed with group id 255
		if (RfLedSettingActivity.mode == null) {
			groupId = RfLedSettingActivity.group.getGroupId();
			ledIndex = 0;
		} else {
			groupId = 255;
			ledIndex = RfLedSettingActivity.mode.getLedIndex();
		}
		RfLedCustomActivity.start(this.activity, this.activity.camera.getUuid(), this.activity.camera.getUid(),
						groupId, ledIndex);
		return true;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		// Returning true from onDown lets the detector go on to report taps and double taps.
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		// Custom mode must be enabled; a tap selects the custom scene.
		if (this.activity.customModeEnabled) {
			// selectCustomSlot sets selectedSlot before changeScene reads it. The settings handler
			// copies selectedSlot into currentScene only after the device confirms the change.
			RfLedSettingActivity.selectCustomSlot(this.activity);
			RfLedSettingActivity.changeScene(this.activity, this.activity.selectedSlot);
		} else {
			ToastUtils.makeToast(this.activity, R.string.rf_led_custom_mode_disable_warning, Toast.LENGTH_LONG).show();
		}
		return super.onSingleTapConfirmed(event);
	}
}
