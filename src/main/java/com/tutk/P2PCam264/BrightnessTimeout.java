/*
 * Runnable that toasts a brightness-read warning, zeroes the brightness bar when it exists, and
 * clears bit 0x08 of the ColorLED status.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class BrightnessTimeout implements Runnable {
	
	final ColorLED led;

	BrightnessTimeout(ColorLED led) {
		
		this.led = led;
	}

	@Override
	public void run() {

		ToastUtils.makeToast(this.led, R.string.iot_get_brightness_warning, Toast.LENGTH_LONG).show();
		if (led.brightnessBar != null) {
			
			led.brightnessBar.setProgress(0);
		}
		this.led.clearStatus((byte) 0x08);
	}

}
