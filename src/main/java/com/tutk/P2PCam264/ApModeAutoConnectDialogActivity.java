/*
 * Runs a scan-then-join sequence on a main-thread Handler with two broadcast receivers. onCreate
 * registers the scan receiver, posts the first scan and starts a 30 s timeout. onApFound,
 * connectToAp and onWifiConnected are static steps for the receivers and tasks to call. The posted
 * tasks end the activity with its result. The two flags record which receivers this activity still
 * has to unregister in onDestroy.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.ahoku.smartocam.R;

/**
 * Joins the phone to the access point of a camera in AP mode (an SSID containing "AllCam"):
 * scans, joins the first such network and returns RESULT_OK once connected to it, or
 * RESULT_CANCELED when none is found or joined in time.
 */
public class ApModeAutoConnectDialogActivity extends Activity
{
	/**
	 * The same limit is applied to the scan and again to the join.
	 */
	static final long TIMEOUT_MS = 30000;

	WifiManager wifiManager;
	/**
	 * Created on the UI thread, so every task posted to it runs there.
	 */
	final Handler handler = new Handler();
	final Runnable timeoutTask = new ApModeAutoConnectCancelTask(this);
	final Runnable connectedTask = new ApModeAutoConnectOkTask(this);
	final ApModeWifiScanReceiver scanReceiver = new ApModeWifiScanReceiver(this);
	final ApModeConnectivityReceiver connectivityReceiver = new ApModeConnectivityReceiver(this);
	private TextView statusText;
	private boolean scanRegistered;
	private boolean connectivityRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap_mode_auto_connect);
		statusText = (TextView) findViewById(R.id.ap_mode_auto_connect_status);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		// Registered before the first scan is posted, so its results cannot be missed.
		registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		scanRegistered = true;
		handler.post(new ApModeStartScanTask(this));
		handler.postDelayed(timeoutTask, TIMEOUT_MS);
	}

	@Override
	protected void onDestroy()
	{
		// Removes the timeout and any pending scan task, so none runs after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		if (scanRegistered)
			unregisterReceiver(scanReceiver);
		if (connectivityRegistered)
			unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}

	static void onApFound(ApModeAutoConnectDialogActivity activity)
	{
		// With the flag cleared, onDestroy will not unregister the scan receiver.
		activity.scanRegistered = false;
		activity.statusText.setText(R.string.ap_mode_auto_connect_joining);
	}

	/** Joins the open network ssid and waits, within the time limit, for the connection. */
	static void connectToAp(ApModeAutoConnectDialogActivity activity, String ssid)
	{
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a plain-text SSID wrapped in double quotes.
		config.SSID = "\"" + ssid + "\"";
		// KeyMgmt.NONE makes this an open network with no password.
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		int networkId = activity.wifiManager.addNetwork(config);
		// Passing true disables the other configured networks, so the phone attempts only this
		// one.
		activity.wifiManager.enableNetwork(networkId, true);
		// The connectivity receiver is only registered once the join has started.
		activity.registerReceiver(activity.connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		activity.connectivityRegistered = true;
		activity.handler.postDelayed(activity.timeoutTask, TIMEOUT_MS);
	}

	static void onWifiConnected(ApModeAutoConnectDialogActivity activity)
	{
		// With the flag cleared, onDestroy will not unregister the connectivity receiver.
		activity.connectivityRegistered = false;
		activity.statusText.setText(R.string.ap_mode_auto_connect_connected);
	}
}
