/*
 * Fixed list of camera settings entries, each pairing an icon drawable with a label string and an
 * enabled flag that starts true. SettingsGridAdapter shows them in declaration order, so a
 * constant's ordinal is its grid position.
 */
package com.tutk.P2PCam264;

import com.ahoku.smartocam.R;

enum SettingItem {

	CHANGE_NAME (R.drawable.btn_setting_change_name, R.string.camera_settings_item_camera_name),
	DELETE (R.drawable.btn_setting_delete_camera, R.string.camera_settings_item_delete_camera),
	VIEW_EVENT (R.drawable.btn_setting_event_viewer, R.string.camera_settings_item_event_viewer),
	MOTION_DETECT (R.drawable.btn_setting_motion_detection, R.string.camera_settings_item_motion_detection),
	VIDEO_SETTING (R.drawable.btn_setting_video, R.string.camera_settings_item_video_setting),
	PASSWORD (R.drawable.btn_setting_camera_password, R.string.camera_settings_item_camera_password),
	EMAIL_SETTING (R.drawable.btn_setting_email, R.string.mail_settings_title),
	REMOVE_SD (R.drawable.btn_setting_sd_remove, R.string.camera_settings_item_sd_safety_remove),
	VIDEO_PLAYBACK (R.drawable.btn_setting_video_playback, R.string.camera_settings_item_video_playback),
	/**
	 * Must stay last: getCount leaves out the final constant, so anything declared after it would
	 * take its hidden place.
	 */
	FIRMWARE_UPDATE (R.drawable.btn_setting_firmware_update, R.string.camera_settings_item_firmware_update);

	int iconRes;
	int labelRes;
	/**
	 * Each enum constant exists once per process, so changing this flag affects every adapter that
	 * reads it.
	 */
	boolean enabled;
	
	private SettingItem(int iconRes, int labelRes) {
		
		this.iconRes = iconRes;
		this.labelRes = labelRes;
		this.enabled = true;
	}

}
