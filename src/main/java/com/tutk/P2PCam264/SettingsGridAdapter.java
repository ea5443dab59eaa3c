/*
 * Adapter and click listener for the camera settings grid. Positions map straight to SettingItem
 * ordinals, and the count hides the last constant. getView builds or reuses cells through
 * SettingViewHolder and greys out entries whose enabled flag is false. Clicks either open a
 * settings activity with the device's ids in the intent extras, delete the camera, or send an SD
 * removal request whose reply SettingsMessageHandler handles.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSBTReq;

final class SettingsGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	final CameraSettings cameraSettings;
	
	private LayoutInflater inflater;
	private int itemWidth;
	private int itemHeight;

	public SettingsGridAdapter(CameraSettings cameraSettings, Context context) {
		
		this.cameraSettings = cameraSettings;
		this.inflater = LayoutInflater.from(context);
		// Cell size scales from a 146 by 120 design on a 1280-wide screen: width 720 gives
		// 720*146/1280 = 82, then height 82*120/146 = 67.
		this.itemWidth = (int) (IOTCamViewer.screenWidth * 146.0f / 1280.0f);
		// Height uses the already truncated width, keeping the 146:120 ratio.
		this.itemHeight = (int) (itemWidth * 120.0f / 146.0f);
	}

	@Override
	public int getCount() {
		
		// the last item (firmware update) is not shown
		return SettingItem.values().length - 1;
	}

	@Override
	public Object getItem(int position) {
		
		// Valid only for 0 to getCount()-1; a larger position throws
		// ArrayIndexOutOfBoundsException.
		return SettingItem.values()[position];
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SettingViewHolder holder = null;
		if (convertView != null) {
			
			// A recycled view always carries the holder set below, since only this method creates
			// cells.
			holder = (SettingViewHolder) convertView.getTag();
		} else {
			
			holder = new SettingViewHolder(this);
			convertView = this.inflater.inflate(R.layout.view_setting_item, null);
			holder.thumb = (ImageView) convertView.findViewById(R.id.view_setting_item_thumb);
			// Width and height are set on the existing layout params once per new cell, so reused
			// cells keep the scaled size.
			holder.thumb.getLayoutParams().width = this.itemWidth;
			holder.thumb.getLayoutParams().height = this.itemHeight;
			holder.label = (TextView) convertView.findViewById(R.id.view_setting_item_text);
			holder.disableMask = convertView.findViewById(R.id.view_setting_item_disable_mask);
			convertView.setTag(holder);
		}
		if (holder != null) {
			
			SettingItem item = SettingItem.values()[position];
			holder.thumb.setImageResource(item.iconRes);
			holder.label.setText(item.labelRes);
			// Enabled items get a transparent mask and disabled ones a half-transparent one,
			// redone on each bind because cells are reused.
			holder.disableMask.setBackgroundResource(this.isEnabled(position) ? R.color.transparent : R.color.half_transparent);
		}
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		SettingItem item = SettingItem.values()[position];
		return item.enabled;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position doubles as ordinal, matching getItem.
		SettingItem item = SettingItem.values()[position];
		Intent intent;
		switch (item) {
			case CHANGE_NAME:

				intent = new Intent(this.cameraSettings, ChangeNameActivity.class);
				Bundle data = new Bundle();
				data.putString("dev_uuid", this.cameraSettings.deviceInfo.uuid);
				data.putString("dev_uid", this.cameraSettings.deviceInfo.uid);
				intent.putExtras(data);
				this.cameraSettings.startActivity(intent);
				break;
			case DELETE:
				// Deletion is handed to CameraSettings, which gets the activity as its argument.
				CameraSettings.deleteCamera(this.cameraSettings);
				break;
			case VIEW_EVENT:

				Bundle bundle1 = new Bundle();
				intent = new Intent();
				bundle1.putString("dev_uuid", this.cameraSettings.deviceInfo.uuid);
				bundle1.putString("dev_uid", this.cameraSettings.deviceInfo.uid);
				bundle1.putString("dev_nickname", this.cameraSettings.deviceInfo.nickname);
				bundle1.putString("view_acc", this.cameraSettings.deviceInfo.viewAccount);
				bundle1.putString("view_pwd", this.cameraSettings.deviceInfo.viewPassword);
				bundle1.putInt("camera_channel", this.cameraSettings.deviceInfo.channel);
				intent.putExtras(bundle1);
				intent.setClass(this.cameraSettings, EventListActivity.class);
				this.cameraSettings.startActivity(intent);
				break;
			case MOTION_DETECT:

				intent = new Intent(this.cameraSettings, MotionDetection.class);
				intent.putExtra("key_uuid", this.cameraSettings.deviceInfo.uuid);
				intent.putExtra("key_uid", this.cameraSettings.deviceInfo.uid);
				this.cameraSettings.startActivity(intent);
				break;
			case VIDEO_SETTING:

				intent = new Intent(this.cameraSettings, VideoSettings.class);
				intent.putExtra("key_uuid", this.cameraSettings.deviceInfo.uuid);
				intent.putExtra("key_uid", this.cameraSettings.deviceInfo.uid);
				// Request code 2 lets CameraSettings tell this result apart from the password
				// result.
				this.cameraSettings.startActivityForResult(intent, 2);
				break;
			case PASSWORD:

				intent = new Intent(this.cameraSettings, ChangeNamePasswordActivity.class);
				Bundle data2 = new Bundle();
				data2.putString("dev_uuid", this.cameraSettings.deviceInfo.uuid);
				data2.putString("dev_uid", this.cameraSettings.deviceInfo.uid);
				intent.putExtras(data2);
				// Request code 1; ChangeNamePasswordActivity returns RESULT_OK with
				// key_need_reconnect after a successful change.
				this.cameraSettings.startActivityForResult(intent, 1);
				break;
			case EMAIL_SETTING:

				intent = new Intent(this.cameraSettings, MailSettings.class);
				// Ids come from the live camera object here, not from deviceInfo as in the other
				// branches.
				intent.putExtra("key_uuid", this.cameraSettings.camera.getUuid());
				intent.putExtra("key_uid", this.cameraSettings.camera.getUid());
				this.cameraSettings.startActivity(intent);
				break;
			case REMOVE_SD:
				// The progress indicator stays until the -16777120 reply or a timeout task hides
				// it.
				CameraSettings.setProgressVisible(this.cameraSettings, true);
				this.cameraSettings.camera.sendIOCtrl(0, -16777120, SMsgAVIoctrlSBTReq.parseContent(0));
				break;
			case VIDEO_PLAYBACK:
				Bundle bundle2 = new Bundle();
				intent = new Intent();
				bundle2.putString("dev_uuid", this.cameraSettings.deviceInfo.uuid);
				bundle2.putString("dev_uid", this.cameraSettings.deviceInfo.uid);
				bundle2.putString("dev_nickname", this.cameraSettings.deviceInfo.nickname);
				bundle2.putString("view_acc", this.cameraSettings.deviceInfo.viewAccount);
				bundle2.putString("view_pwd", this.cameraSettings.deviceInfo.viewPassword);
				bundle2.putInt("camera_channel", this.cameraSettings.deviceInfo.channel);
				intent.putExtras(bundle2);
				intent.setClass(this.cameraSettings, PlaybackListActivity.class);
				this.cameraSettings.startActivity(intent);
				break;
			case FIRMWARE_UPDATE:
				// Only logs; since getCount leaves this constant out, the grid never passes its
				// position here.
				Log.i("SBT_NEW", "FIRMWARE_UPDATE");
				break;
			default:
				break;
		}
	}

}
