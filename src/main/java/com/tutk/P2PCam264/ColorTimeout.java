/*
 * Runnable that toasts a color-read warning, sets the color panel to opaque black when it exists,
 * and clears bit 0x04 of the ColorLED status.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class ColorTimeout implements Runnable {
	
	final ColorLED led;

	ColorTimeout(ColorLED led) {
		
		this.led = led;
	}

	@Override
	public void run() {
		
		ToastUtils.makeToast(this.led, R.string.iot_get_color_warning, Toast.LENGTH_LONG).show();
		if (led.colorPanel != null) {
			led.colorPanel.setColor(0xFF000000);
		}
		this.led.clearStatus((byte) 4);
	}

}
