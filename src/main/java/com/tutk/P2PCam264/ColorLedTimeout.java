/*
 * Runnable that toasts a timeout and passes the ColorLED's current status value to clearStatus as
 * the mask.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class ColorLedTimeout implements Runnable {
	
	final ColorLED led;

	ColorLedTimeout(ColorLED led) {
		
		this.led = led;
	}

	@Override
	public void run() {
		
		ToastUtils.makeToast(this.led, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
		this.led.clearStatus(this.led.status);
	}

}
