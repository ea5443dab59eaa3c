/*
 * Fills and reads the add-camera form through the three input fields, which the search, scan and
 * save listeners can reach because each is given this activity. searchItems is a package-visible
 * list that those listeners can share. A receiver bound to an action named after this class is
 * registered in onCreate and unregistered in onDestroy. The scanner's answer to request 0 lands in
 * the UID field. The two static helpers check for mounted external storage and queue a platform
 * download.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;

import com.ahoku.smartocam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-form way to add a camera: name, UID (typed, picked from a LAN search or scanned from its
 * QR code) and security code. Save maps the UID on the push server; its reply (the "result"
 * broadcast) stores the camera and returns it to the caller.
 */
public class AddDeviceActivity extends Activity
{
	EditText cameraNameInput;
	EditText uidInput;
	EditText securityCodeInput;
	LoadingDialog loadingDialog;
	/**
	 * Final, so anything given this activity always sees the same list object for the activity's
	 * lifetime.
	 */
	final List<LanSearchResult> searchItems = new ArrayList<LanSearchResult>();
	/**
	 * Kept as a field because onDestroy must unregister the same instance that onCreate
	 * registered.
	 */
	private AddDeviceResultReceiver resultReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device);
		cameraNameInput = (EditText) findViewById(R.id.add_device_name);
		uidInput = (EditText) findViewById(R.id.add_device_uid);
		securityCodeInput = (EditText) findViewById(R.id.add_device_security_code);
		// Each listener is given this activity so it can reach the package-visible input fields.
		findViewById(R.id.add_device_search).setOnClickListener(new LanSearchClickListener(this));
		findViewById(R.id.add_device_scan).setOnClickListener(new QrCodeClickListener(this));
		findViewById(R.id.add_device_save).setOnClickListener(new AddDeviceSaveClickListener(this));

		resultReceiver = new AddDeviceResultReceiver(this);
		// The action is the fully qualified class name, so only an intent sent with exactly that
		// action reaches the receiver.
		IntentFilter filter = new IntentFilter(AddDeviceActivity.class.getName());
		// API 33 added the export flag; RECEIVER_NOT_EXPORTED delivers only this app's own
		// broadcasts, and older releases only have the two-argument form.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(resultReceiver, filter);
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with the registration in onCreate; a receiver left registered would keep the
		// destroyed activity reachable.
		unregisterReceiver(resultReceiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request 0 with RESULT_OK is handled: the SCAN_RESULT extra replaces the UID field,
		// and any other result leaves the field as typed.
		if (requestCode == 0 && resultCode == RESULT_OK)
			uidInput.setText(intent.getStringExtra("SCAN_RESULT"));
	}

	static boolean hasSdCard()
	{
		// True only for the MEDIA_MOUNTED state, so a read-only mount or an absent card gives
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Has the platform download the file at url; its notification offers to open (install) it. */
	static void downloadApk(Context context, String url)
	{
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The notification shows during the download and stays after it completes; no destination
		// is set, so DownloadManager picks the location.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
