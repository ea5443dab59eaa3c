/*
 * Highlights the touched segment of the RF LED circular panel while a finger is down, and restores
 * the plain panel image when the touch ends. Every event is then passed to the gesture detector,
 * and its answer becomes this listener's return value.
 */
package com.tutk.P2PCam264;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ahoku.smartocam.R;

final class RfLedTouchListener implements View.OnTouchListener {
	final RfLedSettingActivity activity;
	final GestureDetector gestureDetector;
	
	RfLedTouchListener (final RfLedSettingActivity activity, final GestureDetector gestureDetector) {
		this.activity = activity;
		this.gestureDetector = gestureDetector;
	}
	
	public final boolean onTouch (View v, android.view.MotionEvent event) {
		// ACTION_MASK strips the pointer-index bits, so multi-touch action codes still match these
		// cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				v.setPressed(true);
				// The segment is chosen once, at press time, from the touch position. Moves are
				// not tracked, so the highlight stays on the first segment touched.
				activity.panelSegment = RfLedSettingActivity.touchSegment(v, event);
				RfLedSettingActivity.setPanelImage(activity.panel, activity.panelSegment);
				break;
				
			// OUTSIDE, UP and CANCEL all end the press the same way, so a cancelled gesture does
			// not leave a segment lit.
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.setPressed(false);
				activity.panel.setImageResource(R.drawable.rf_led_circular_panel);
				Log.w("RFLED", "setPressed(false)");
				break;
		}
		
		// The detector sees every event, including those handled above, and its result decides
		// whether the event counts as consumed.
		return gestureDetector.onTouchEvent(event);
	}
}
