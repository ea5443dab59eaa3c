/*
 * Handles broadcasts for the main device list, first dismissing and releasing any progress dialog.
 * A "result" extra removes the selected camera: its session is stopped, disconnected and dropped,
 * its snapshot files, rows and camera record are deleted, and then the list, notification and a
 * confirmation alert are updated. A "dev_uid" extra alone raises the event count of matching
 * devices. Any other broadcast warns that there is no network connection.
 */
package com.tutk.P2PCam264;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ahoku.smartocam.R;

import java.io.File;

final class DeviceEventReceiver extends BroadcastReceiver
{
	final MainActivity activity;

	DeviceEventReceiver(MainActivity activity)
	{
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent)
	{
		if (activity.progressDialog != null)
		{
			activity.progressDialog.dismiss();
			activity.releaseProgressDialog();
		}
		if (intent.getStringExtra("result") != null)
		{
			// The session is stopped and the activity's listener unregistered before the session
			// leaves cameraList, so the activity stops getting its callbacks.
			activity.selectedCamera.stop(0);
			activity.selectedCamera.disconnect();
			activity.selectedCamera.unregisterIOTCListener(activity);
			MainActivity.cameraList.remove(activity.selectedCamera);
			CameraDatabase cameradatabase = new CameraDatabase(activity);
			SQLiteDatabase sqlitedatabase = cameradatabase.getDatabase();
			// Every row of this camera is read. Only their files are deleted from storage; the
			// rows themselves go in deleteSnapshots below.
			Cursor cursor = sqlitedatabase.query("snapshot", new String[] { "_id", 
							"dev_uid", "file_path", "time" },
							"dev_uid = ?", new String[] { String.valueOf(activity.selectedDevice.uid) },
							null, null, "_id");
			while (cursor.moveToNext()) {
				String s = cursor.getString(2);
				File file = new File(s);
				if (file.exists()) {
					file.delete();
				}
			}

			cursor.close();
			sqlitedatabase.close();
			cameradatabase.deleteSnapshots(activity.selectedDevice.uid);
			cameradatabase.deleteCamera(activity.selectedDevice.uid);
			// The device is removed from deviceList as well as cameraList so that the adapter,
			// which pairs them by index, stays aligned.
			MainActivity.deviceList.remove(activity.selectedDevice);
			activity.deviceAdapter.notifyDataSetChanged();
			String s;
			// With no cameras left, the notification names the app; otherwise it carries the
			// count, e.g. two remaining sessions put 2 into ntfCameraRunning.
			if (MainActivity.cameraList.size() == 0)
				s = (String.format(activity.getText(R.string.ntfAppRunning).toString(), 
								new Object[] { activity.getText(R.string.app_name)
								.toString() }));
			else
				s = (String.format(activity.getText(R.string.ntfCameraRunning).toString(), 
								new Object[] { Integer.valueOf(MainActivity.cameraList.size()) }));
			activity.refreshDeviceState();
			activity.updateNotification(s);
			MainActivity.showAlert(activity, activity.getText(R.string.tips_warning),
					activity.getText(R.string.tips_remove_camera_ok),
					activity.getText(R.string.ok));
		} else if (intent.getStringExtra("dev_uid") != null)
		{
			for (int i = 0; i < MainActivity.deviceList.size(); i++) {
				// Every device whose uid matches has its count raised. The adapter is refreshed
				// after each match so the row badge shows the new number.
				if (((DeviceInfo) MainActivity.deviceList.get(i)).uid.equals(intent
						.getStringExtra("dev_uid"))) {
					((DeviceInfo) MainActivity.deviceList.get(i)).eventCount++;
					activity.deviceAdapter.notifyDataSetChanged();
				}

			}
		} else
		{
			MainActivity.showAlert(activity, activity.getText(R.string.tips_warning),
					activity.getText(R.string.txtNoNetworkConnection),
					activity.getText(R.string.ok));
		}
	}
}
