/*
 * Gives press feedback on the circular LED panel and forwards every touch to the gesture detector,
 * returning the detector's result.
 */
package com.tutk.P2PCam264;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ahoku.smartocam.R;

final class RfLedCustomTouchListener implements View.OnTouchListener {
	final RfLedCustomActivity activity;
	final GestureDetector gestureDetector;

	RfLedCustomTouchListener(RfLedCustomActivity activity, GestureDetector gestureDetector) {
		this.activity = activity;
		this.gestureDetector = gestureDetector;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Masking with 0xFF keeps the action code and drops the pointer index. Action 0 (down)
		// records the touched segment as the activity's mode and shows that segment's panel image.
		// Actions 1 (up), 3 (cancel) and 4 (outside) restore the plain panel.
		switch (event.getAction() & 0xFF) {
			default:
				break;
			case 0:
				view.setPressed(true);
				activity.mode = RfLedSettingActivity.touchSegment(view, event);
				RfLedSettingActivity.setPanelImage(activity.panelView, activity.mode);
				break;
			case 3:
			case 1:
			case 4:
				view.setPressed(false);
				activity.panelView.setImageResource(R.drawable.rf_led_circular_panel);
				Log.w("RFLED", "setPressed(false)");
				break;
		}
		return gestureDetector.onTouchEvent(event);
	}
}
