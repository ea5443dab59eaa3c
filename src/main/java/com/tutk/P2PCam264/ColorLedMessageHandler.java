/*
 * Dispatches camera replies for the ColorLED screen on the looper this handler belongs to. Each
 * branch reads a result or payload from the message's "data" bytes, clears one bit of the ColorLED
 * status through clearStatus, and updates the on/off buttons, brightness bar, color panel or unit
 * list. A successful -16777140 reply schedules a task five seconds later, and the matching status
 * reply (-16777144, -16777143 or -16777142) removes that task before it runs.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Packet;

final class ColorLedMessageHandler extends Handler {
	
	final ColorLED led;

	ColorLedMessageHandler(ColorLED led) {
		
		this.led = led;
	}

	@Override
	public void handleMessage(Message msg) {
		
		byte[] data = msg.getData().getByteArray("data");
		switch (msg.what) {
			case -16777146: {

				// The result code is a little-endian int at offset 4, and zero means success in
				// every branch below; data[2] picks the sub-command, masked so bytes above 127
				// stay positive.
				int result = Packet.byteArrayToInt_Little(data, 4);
				switch (data[2] & 0xFF) {

					case 1:
					case 2:
					{

						led.clearStatus((byte) 0x10);
						if (result == 0) {

							// Sub-codes 1 and 2 both flip the cached state on success, so on must
							// already match the device before the command is sent.
							led.on = !led.on;
						} else {

							ToastUtils.makeToast(led, R.string.iot_set_on_ff_status_warning, Toast.LENGTH_LONG).show();
							// On failure the radio buttons return to the state still held in on.
							if (led.on) {
								led.statusOnButton.setChecked(true);
							} else {
								led.statusOffButton.setChecked(true);
							}
						}
						break;
					}

					case 4:
					{

						led.clearStatus((byte) 0x40);
						if (result != 0) {

							ToastUtils.makeToast(led, R.string.iot_set_brightness_warning, Toast.LENGTH_LONG).show();
							// On failure the bar returns to the last brightness the device
							// reported.
							led.brightnessBar.setProgress(led.lastBrightness);
						}
						break;
					}

					case 5: {

						led.clearStatus((byte) 0x20);
						if (result != 0) {

							ToastUtils.makeToast(led, R.string.iot_set_color_warning, Toast.LENGTH_LONG).show();
							led.colorPanel.setColor(led.lastColor);
						}
						break;
					}

					case 8: {

						led.clearStatus((byte) 0x01);
						if(0==result) {
							int unit = data[1] & 0xFF;
							((IOTCamViewer) led.getApplication()).removeNickname(led.device.uid, 5, unit);
							// Integer.valueOf makes this remove(Object), deleting the unit number
							// itself rather than the element at that index.
							led.unitList.remove(Integer.valueOf(unit));
							if (led.unitList.size() > 0) {
								ArrayAdapter<Integer> unitAdapter = new ArrayAdapter<Integer>(led, R.layout.iot_spinner_unit_label, led.unitList);
								unitAdapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
								led.unitSpinner.setAdapter(unitAdapter);
							} else {
								// With no units left there is nothing to control, so the screen
								// closes.
								led.finish();
							}
						} else {

							ToastUtils.makeToast(led, R.string.iot_remove_device_unit_warning, Toast.LENGTH_LONG).show();
						}
						break;
					}

					default: {

						break;
					}
				}
				break;
			}
			case -16777140: {
				
				int result = Packet.byteArrayToInt_Little(data, 4);
				switch (data[2] & 0xFF) {
				
					case 51: {
						
						if (result == 0) {
							
							// The delayed setOnTask fires only if no on/off status reply
							// (-16777144) removes it within 5000 ms.
							this.led.handler.postDelayed(this.led.setOnTask, 5000);
						} else {
							
							ToastUtils.makeToast(this.led, R.string.iot_get_on_ff_status_warning, Toast.LENGTH_LONG).show();
							this.led.clearStatus((byte) 0x02);
						}
						break;
					}
					case 52: {
						
						if (result == 0) {
							
							// Cancelled by the brightness reply (-16777143); a failure here clears
							// the same 0x08 bit that reply clears.
							this.led.handler.postDelayed(this.led.applyColorTask, 5000);
						} else {
							
							ToastUtils.makeToast(this.led, R.string.iot_get_brightness_warning, Toast.LENGTH_LONG).show();
							this.led.clearStatus((byte) 0x08);
						}
						break;
					}
					case 53: {
						
						if (result == 0) {
							
							// Cancelled by the color reply (-16777142), which clears the same 0x04
							// bit as this failure path.
							this.led.handler.postDelayed(this.led.setOffTask, 5000);
						} else {
							
							ToastUtils.makeToast(this.led, R.string.iot_get_color_warning, Toast.LENGTH_LONG).show();
							this.led.clearStatus((byte) 0x04);
						}
						break;
					}
				}
				break;
			}
			case -16777142: {
				
				if (this.led.setOffTask != null) {
					
					this.led.handler.removeCallbacks(this.led.setOffTask);
				}
				this.led.clearStatus((byte) 0x04);
				Log.i("IOT", "IOTYPE_SBT_GET_LIGHT_COLOR_RGB_STATUS_RESP");
				// Bytes 4 to 6 are red, green and blue, each masked to avoid sign extension, and
				// 0xFF000000 makes the color opaque; bytes 0x12, 0x34, 0x56 give 0xFF123456.
				this.led.lastColor = 0xFF000000 | (data[4] & 0xFF) << 16 | (data[5] & 0xFF) << 8 | (data[6] & 0xFF);
				Log.i("IOT", "Color: " + Integer.toHexString(this.led.lastColor).toUpperCase());
				this.led.colorPanel.setColor(this.led.lastColor);
				break;
			}
			case -16777143: {
				
				if (this.led.applyColorTask != null) {
					
					this.led.handler.removeCallbacks(this.led.applyColorTask);
				}
				this.led.clearStatus((byte) 0x08);
				Log.i("IOT", "IOTYPE_SBT_GET_DEVICE_LEVEL_STATUS_RESP");
				// Stored as 0 to 255 so a later failed brightness set can restore it.
				this.led.lastBrightness = data[4] & 0xFF;
				this.led.brightnessBar.setProgress(this.led.lastBrightness);
				break;
			}
			case -16777144: {
				
				if (this.led.setOnTask != null) {
					
					this.led.handler.removeCallbacks(this.led.setOnTask);
				}
				this.led.clearStatus((byte) 0x02);
				Log.i("IOT", "IOTYPE_SBT_GET_DEVICE_ON_OFF_STATUS_RESP");
				// Any nonzero byte at offset 4 counts as on.
				if ((data[4] & 0xFF) == 0) {
					
					Log.i("IOT", "IOTYPE_SBT_GET_DEVICE_ON_OFF_STATUS_RESP: status off.");
					this.led.statusOffButton.setChecked(true);
					this.led.on = false;
				} else {
					
					Log.i("IOT", "IOTYPE_SBT_GET_DEVICE_ON_OFF_STATUS_RESP: status on.");
					this.led.statusOnButton.setChecked(true);
					this.led.on = true;
				}
				break;
			}
		}
	}

}
