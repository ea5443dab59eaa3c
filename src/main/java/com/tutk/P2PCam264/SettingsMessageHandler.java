/*
 * Handles camera replies for the CameraSettings screen. A system-info reply (-16776949) splits the
 * payload into manufacturer, model and firmware, records the last two on the camera and, for a
 * manufacturer in ManufacturerList, refreshes the items and sends request -16777198. The reply to
 * that request enables or disables the SD removal entry, as does the result of the SD removal
 * request (-16777120). Each of these replies hides the progress indicator, except a
 * supported-vendor system-info reply, which leaves it for the follow-up request.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSBTReq;
import com.tutk.IOTC.Packet;

final class SettingsMessageHandler extends Handler {
	
	final CameraSettings	cameraSettings;

	SettingsMessageHandler(CameraSettings cameraSettings) {
		
		this.cameraSettings = cameraSettings;
	}

	@Override
	public void handleMessage(Message msg) {
		
		byte[] data = msg.getData().getByteArray("data");
		switch (msg.what) {
			case -16777185: {
				
				CameraSettings.refresh(this.cameraSettings);
				break;
			}
			case -16776949: {
				
				// The payload holds fixed fields of 60, 30 and 20 bytes, so data must be at least
				// 110 bytes long or arraycopy throws.
				byte[] brand = new byte[60];
				byte[] model = new byte[30];
				byte[] firmware = new byte[20];
				System.arraycopy(data, 0, brand, 0, 60);
				System.arraycopy(data, 60, model, 0, 30);
				System.arraycopy(data, 90, firmware, 0, 20);
				String manufacturer = ByteStrings.bytesToString(brand);
				this.cameraSettings.camera.setModelName(ByteStrings.bytesToString(model));
				this.cameraSettings.camera.setFirmwareVersion(ByteStrings.bytesToString(firmware));
				
				Log.d("IOTCamViewer", "Get SYSINFO: mfg=" + manufacturer + ", model=" + this.cameraSettings.camera.getModelName() + ", firmware=" + this.cameraSettings.camera.getFirmwareVersion());
				
				for (String supportedManufacturer : ManufacturerList.manufacturers) {
					
					// The first case-insensitive match marks the vendor; with no match the
					// camera's flag is left as it was.
					if (supportedManufacturer.equalsIgnoreCase(manufacturer)) {

						this.cameraSettings.camera.setSupportedVendor();
						break;
					}
				}
				
				if (this.cameraSettings.camera.isSupportedVendor()) {
				
					this.cameraSettings.refreshItems();
					// Progress stays visible because the reply to this request hides it.
					this.cameraSettings.camera.sendIOCtrl(0, -16777198, SMsgAVIoctrlSBTReq.parseContent(0));
				} else {
					
					CameraSettings.setProgressVisible(this.cameraSettings, false);
				}
				break;
			}
			case -16777198: {

				byte[] SDFlagBy = new byte[10];
				System.arraycopy(data, 0, SDFlagBy, 0, SDFlagBy.length);
				// Reads the first 10 bytes as text; the value "0M" in any letter case disables SD
				// removal and anything else enables it.
				String SDFlag = ByteStrings.bytesToString(SDFlagBy);
				CameraSettings.setProgressVisible(this.cameraSettings, false);
				if ("0M".equalsIgnoreCase(SDFlag)) {
					
					CameraSettings.setItemsEnabled(this.cameraSettings, false, SettingItem.REMOVE_SD);
				} else {
					
					CameraSettings.setItemsEnabled(this.cameraSettings, true, SettingItem.REMOVE_SD);
				}
				break;
			}
			case -16777120: {

				CameraSettings.setProgressVisible(this.cameraSettings, false);
				switch (Packet.byteArrayToInt_Little(data)) {

					case 1: {
						
						// Result codes 1 and 2 leave the SD removal entry enabled and only show a
						// warning.
						ToastUtils.makeToast(this.cameraSettings, R.string.camera_settings_stop_24h_warnning, Toast.LENGTH_LONG).show();
						break;
					}
					case 2: {
						
						ToastUtils.makeToast(this.cameraSettings, R.string.camera_settings_stop_motion_warnning, Toast.LENGTH_LONG).show();
						break;
					}
					case 0:
					case 4: {
						
						// Codes 0 and 4 disable the entry so the card is not removed twice.
						CameraSettings.setItemsEnabled(this.cameraSettings, false, SettingItem.REMOVE_SD);
						break;
					}
					default: {
						
						// Any other code, negatives included, is reported as a failed unmount.
						ToastUtils.makeToast(this.cameraSettings, R.string.camera_settings_unmount_sd_fail, Toast.LENGTH_LONG).show();
						break;
					}
				}
				break;
			}
		}
		super.handleMessage(msg);
	}

}
