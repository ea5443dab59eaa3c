/*
 * Dialog click listener whose onClick does nothing, so a button using it adds no action of its
 * own.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	
	final ColorLED led;
	
	NoOpClickListener(ColorLED led) {
		
		this.led = led;
	}

	@Override
	public void onClick(DialogInterface di, int which) { }

}
