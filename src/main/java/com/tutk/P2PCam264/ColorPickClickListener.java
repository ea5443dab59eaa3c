/*
 * Dialog click listener that copies the color chosen in the given ColorPickerDialog onto the
 * ColorLED color panel; the button index is ignored.
 */
package com.tutk.P2PCam264;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.content.DialogInterface;

final class ColorPickClickListener implements DialogInterface.OnClickListener {
	
	final ColorLED led;
	final ColorPickerDialog picker;

	ColorPickClickListener(ColorLED led, ColorPickerDialog picker) {
		
		this.led = led;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		
		led.colorPanel.setColor(this.picker.getColor());
	}

}
