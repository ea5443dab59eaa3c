/*
 * Application object that runs once at startup to size buttons to the screen and choose a phone
 * id. It then serves as the store for per-camera nicknames and the push registration id in the
 * private "preference_gcm" preferences. Nickname keys have the form
 * nickname_<uid>_<channel>_<index>. The registration id is saved together with the app version
 * code, so an id saved before an upgrade reads back as empty.
 */
package com.tutk.P2PCam264;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class IOTCamViewer extends Application 
{
	public static int screenWidth;
	private static int screenHeight;
	
	public static LinearLayout.LayoutParams buttonLayoutSmall;
	public static LinearLayout.LayoutParams buttonLayoutMedium;
	public static LinearLayout.LayoutParams buttonLayoutLarge;
	
	private SharedPreferences prefs;
	private String deviceId;

	/**
	 * Wraps the checked NameNotFoundException in a RuntimeException so callers need no handling.
	 */
	private int getVersionCode()
	{
		try 
		{
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					this.getPackageName(), 0);
			return info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	public final String getPhoneId() 
	{
		return deviceId;
	}
	
	public final String getNickname(final String uid, final int camera_channel, final int thumbnail_index) 
	{		
		return getNicknameOrDefault(uid, camera_channel, thumbnail_index, "");
	}

	public final String getNicknameOrDefault(final String uid, final int camera_channel, final int thumbnail_index, final String defValue) 
	{
		// For uid "ABC", channel 0 and index 1 the key is "nickname_ABC_0_1"; an unset key returns
		// defValue.
		return prefs.getString(String.format("nickname_%s_%d_%d", uid, camera_channel, thumbnail_index), defValue);
	}

	/**
	 * The version stored here is what getRegistrationId compares against to discard ids from an
	 * older build.
	 */
	public final void saveRegistrationId(final String registrationId) 
	{
		int appVersion = this.getVersionCode();

		Editor editor = prefs.edit();

		editor.putString("reg_id", registrationId);
		editor.putInt("app_ver", appVersion);

		editor.commit();
	}

	public final String getRegistrationId()
	{
		String registrationId = prefs.getString("reg_id", "");

		if (TextUtils.isEmpty(registrationId)) 
		{
			return "";
		}

		// A missing app_ver falls back to Integer.MIN_VALUE, which never equals an installed
		// version code, so the id counts as stale.
		int registeredVersion = prefs.getInt("app_ver", Integer.MIN_VALUE);
		int currentVersion = getVersionCode();
		
		if (registeredVersion != currentVersion) 
		{
			return "";
		}

		return registrationId;
	}

	public final void removeNicknames(final String uid) 
	{
		// Removes every key that begins with nickname_<uid>, covering all channels and thumbnail
		// indexes of that uid in one commit.
		String pattern = String.format("nickname_%s", uid);

		Editor editor = prefs.edit();

		// Removals are only buffered in the editor and take effect when the single commit below
		// runs.
		for (String key : prefs.getAll().keySet()) 
		{
			if (key.startsWith(pattern)) 
			{
				editor.remove(key);
			}
		}

		editor.commit();
	}

	public final void removeNickname(final String uid, final int camera_channel, final int thumbnail_index) 
	{
		Editor editor = prefs.edit();
		editor.remove(String.format("nickname_%s_%d_%d", uid, camera_channel, thumbnail_index));
		editor.commit();
	}

	public final void saveNickname(final String uid, final int camera_channel, final int thumbnail_index, final String nickname)
	{
		Editor editor = prefs.edit();
		editor.putString( String.format("nickname_%s_%d_%d", uid, camera_channel, thumbnail_index), nickname);
		editor.commit();
	}
		
	@Override
	public void onCreate() {
		super.onCreate();
		
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();		
		
		// Sizes scale from a 320x480 reference; e.g. a 720x1280 screen gives 720*142/320 = 319
		// wide and 1280*56/480 = 149 high, with integer division truncating.
		buttonLayoutSmall = new LinearLayout.LayoutParams((screenWidth * 142 / 320), (screenHeight * 56 / 480));
		buttonLayoutSmall.gravity = Gravity.CENTER;
		buttonLayoutMedium = new LinearLayout.LayoutParams((screenWidth * 209 / 320), (screenHeight * 56 / 480));
		buttonLayoutMedium.gravity = Gravity.CENTER;
		buttonLayoutLarge = new LinearLayout.LayoutParams((screenWidth * 241 / 320), (screenHeight * 56 / 480));
		buttonLayoutLarge.gravity = Gravity.CENTER;		
		
		TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// When telephony yields no id, the fallback is the build serial joined to ANDROID_ID with
		// "-".
		// The platform refuses the telephony id to most apps (SecurityException), which also
		// takes the fallback.
		try {
			deviceId = tManager != null ? tManager.getDeviceId() : null;
		} catch (SecurityException e) {
			deviceId = null;
		}
		if (TextUtils.isEmpty(deviceId)) { 
            deviceId = Build.SERIAL + "-" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
        } 
		
		// prefs is set only here, so the nickname and registration methods depend on onCreate
		// having run first.
		prefs = getSharedPreferences("preference_gcm", 0);
	}
}
