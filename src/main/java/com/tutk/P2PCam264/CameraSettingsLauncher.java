/*
 * Opens the camera settings screen for one list row. It first records the row's device and camera
 * session on the main activity, then starts CameraSettings with the device's uuid and uid as
 * extras.
 */
package com.tutk.P2PCam264;

import android.content.Intent;
import android.view.View;

final class CameraSettingsLauncher implements View.OnClickListener
{
	final DeviceListAdapter adapter;
	final DeviceInfo device;
	final CameraSession camera;

	CameraSettingsLauncher(DeviceListAdapter deviceadapter, DeviceInfo deviceinfo, CameraSession camerainfo)
	{
		this.adapter = deviceadapter;
		this.device = deviceinfo;
		this.camera = camerainfo;
	}

	public final void onClick(View view)
	{
		adapter.activity.selectedDevice = device;
		adapter.activity.selectedCamera = camera;
		Intent intent = new Intent(adapter.activity, CameraSettings.class);
	    intent.putExtra("dev_uuid", device.uuid);
	    intent.putExtra("dev_uid", device.uid);
		// Request code 4 identifies this launch when the result comes back to the activity.
		adapter.activity.startActivityForResult(intent, 4);
	}
}
