/*
 * Runnable that toasts an on/off-read warning; when the off button exists it checks it and marks
 * the LED off, then clears status bit 0x02.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class OnOffStatusTimeout implements Runnable {
	
	final ColorLED led;
	
	OnOffStatusTimeout(ColorLED led) {
		
		this.led = led;
	}

	@Override
	public void run() {

		ToastUtils.makeToast(this.led, R.string.iot_get_on_ff_status_warning, Toast.LENGTH_LONG).show();
		if (led.statusOffButton != null) {
			
			led.statusOffButton.setChecked(true);
			led.on = false;
		}
		this.led.clearStatus((byte) 0x02);
	}

}
