/*
 * Robolectric tests for adding a camera through its own access point. Before each test a local
 * CameraCgiServer answering with NEW_UID is started, and the app is pointed at it through the
 * cgi.host and cgi.port system properties. After each test the server is stopped and the
 * properties are cleared. The tests cover joining the camera's Wi-Fi, reading and retrying its UID
 * over CGI, and ApModeSettings' brand check and home Wi-Fi setup through IOCtrl.
 */
package com.tutk.P2PCam264;

import static com.tutk.P2PCam264.Devices.*;
import static com.tutk.P2PCam264.Screens.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Camera;
import com.tutk.P2PCam264.util.CgiController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cameracgi.CameraCgiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class ApModeTest
{
	static final String UID1 = "AAAAAAAAAAAAAAAAAAA1";
	static final String NEW_UID = "CCCCCCCCCCCCCCCCCCC3";
	private CameraCgiServer cgi;

	@Before
	public void startCamera() throws Exception
	{
		// The app is pointed at whatever port the server reports through port().
		cgi = new CameraCgiServer(NEW_UID, 0);
		System.setProperty("cgi.host", "127.0.0.1");
		System.setProperty("cgi.port", String.valueOf(cgi.port()));
	}

	@After
	public void stopCamera()
	{
		cgi.stop();
		System.clearProperty("cgi.host");
		System.clearProperty("cgi.port");
	}

	/**
	 * Only the SSID is set, which is all the join screen is given to choose by.
	 */
	static ScanResult network(String ssid)
	{
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		return result;
	}

	/**
	 * The SSID is wrapped in quotes in the extra info, as Wi-Fi network info reports it, before
	 * CONNECTIVITY_ACTION is broadcast.
	 */
	static void connectedTo(String ssid)
	{
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(info).setExtraInfo("\"" + ssid + "\"");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		idle();
	}

	/**
	 * Of the two scanned networks, only AllCam_1234 is configured, with a quoted SSID. One second
	 * after connecting, the join screen finishes with RESULT_OK. A scan without it runs out
	 * TIMEOUT_MS and finishes with RESULT_CANCELED.
	 */
	@Test
	public void thePhoneJoinsTheCamerasOwnWifiOrGivesUp()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		tap(main, R.id.main_add);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((RadioGroup) dialog.findViewById(R.id.radioAddCamera)).check(R.id.radioAutoConnect);
		dialog.findViewById(R.id.btnAddCameraNext).performClick();
		ApModeAutoConnectDialogActivity join = follow(main, ApModeAutoConnectDialogActivity.class);

		WifiManager wifi = (WifiManager) join.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(network("Home"), network("AllCam_1234")));
		join.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		idle();
		assertEquals(1, wifi.getConfiguredNetworks().size());
		assertEquals("\"AllCam_1234\"", wifi.getConfiguredNetworks().get(0).SSID);
		connectedTo("AllCam_1234");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
		assertTrue(join.isFinishing());

		ApModeAutoConnectDialogActivity lost = Robolectric.buildActivity(ApModeAutoConnectDialogActivity.class).setup().get();
		shadowOf(wifi).setScanResults(Arrays.asList(network("Home")));
		lost.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		ShadowLooper.idleMainLooper(ApModeAutoConnectDialogActivity.TIMEOUT_MS, TimeUnit.MILLISECONDS);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(lost).getResultCode());
		assertTrue(lost.isFinishing());
	}

	/**
	 * Once the join screen returns OK, main reads the UID from the CGI server into
	 * MainActivity.apModeUid and offers setup; accepting starts ApModeSettings.
	 */
	@Test
	public void theUidIsReadOverCgiAndKept() throws Exception
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		tap(main, R.id.main_add);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((RadioGroup) dialog.findViewById(R.id.radioAddCamera)).check(R.id.radioAutoConnect);
		dialog.findViewById(R.id.btnAddCameraNext).performClick();
		ApModeAutoConnectDialogActivity join = follow(main, ApModeAutoConnectDialogActivity.class);
		join.setResult(Activity.RESULT_OK);
		returnResult(join, main);
		PushTest.await(() -> NEW_UID.equals(MainActivity.apModeUid));
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.txtApModeSetup), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(ApModeSettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * An error answer is requested three times in all: the sleep and second await show that no
	 * fourth request follows, and apModeUid stays null. A null UID takes three more requests,
	 * bringing the count to six, and NEW_UID is then stored. Each round installs a new
	 * ConnectRetryHandler before it requests again.
	 */
	@Test
	public void anErrorOrEmptyUidIsAskedForThreeTimesInAll() throws Exception
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		MainActivity.apModeUid = null;
		cgi.setUid("rcode=-3");
		CgiController.getInstance().requestUid(main.handler.obtainMessage(10000));
		PushTest.await(() -> cgi.uidRequests() == 3);
		Thread.sleep(300);
		PushTest.await(() -> true);
		assertEquals(3, cgi.uidRequests());
		assertNull(MainActivity.apModeUid);

		cgi.setUid(null);
		main.handler = new ConnectRetryHandler(main);
		CgiController.getInstance().requestUid(main.handler.obtainMessage(10000));
		PushTest.await(() -> cgi.uidRequests() == 6);
		cgi.setUid(NEW_UID);
		main.handler = new ConnectRetryHandler(main);
		CgiController.getInstance().requestUid(main.handler.obtainMessage(10000));
		PushTest.await(() -> NEW_UID.equals(MainActivity.apModeUid));
	}

	/**
	 * Builds the access-point list payload through MoreSettingsTest.accessPoints with false as its
	 * first argument.
	 */
	static byte[] accessPoints(String... ssids)
	{
		return MoreSettingsTest.accessPoints(false, ssids);
	}

	/**
	 * Device info from an unknown brand gets a toast and finishes the screen. With
	 * manufacturers[0], a 0xff000030 request goes out, and its reply fills the list with two
	 * access points. The 0xff000032 payload carries the SSID in bytes 0 to 63 and the password in
	 * 64 to 127. After a 0 reply and 15 s, the screen finishes with NEW_UID as dev_uid.
	 */
	@Test
	public void theCameraIsPutOnTheHomeWifiOnceItsBrandIsKnown()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		MainActivity.apModeUid = NEW_UID;
		ApModeSettings unknown = Robolectric.buildActivity(ApModeSettings.class).setup().get();
		Camera camera = Camera.created().get(Camera.created().size() - 1);
		assertEquals(NEW_UID, camera.connectedUid());
		camera.deliverIOCtrl(0, 0xFF00010B, deviceInfo("Other brand", "CAM", "2.2.0.1"));
		idle();
		assertEquals(unknown.getString(R.string.ap_mode_settings_invalid_manufacturer_warnning), ShadowToast.getTextOfLatestToast());
		assertTrue(unknown.isFinishing());

		ApModeSettings settings = Robolectric.buildActivity(ApModeSettings.class).setup().get();
		camera = Camera.created().get(Camera.created().size() - 1);
		camera.deliverIOCtrl(0, 0xFF00010B, deviceInfo(ManufacturerList.manufacturers[0], "CAM", "2.2.0.1"));
		idle();
		assertNotNull(last(camera, 0xff000030));
		camera.deliverIOCtrl(0, 0xff000030, accessPoints("Home", "Office"));
		idle();
		assertEquals(2, settings.apListView.getAdapter().getCount());
		settings.apListView.performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.passwd_input_edittext)).setText("letmein");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		byte[] sent = last(camera, 0xff000032).data;
		assertEquals("Home", ByteStrings.bytesToString(Arrays.copyOf(sent, 64)));
		assertEquals("letmein", ByteStrings.bytesToString(Arrays.copyOfRange(sent, 64, 128)));
		camera.deliverIOCtrl(0, 0xff000032, ints(0));
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertTrue(settings.isFinishing());
		assertEquals(NEW_UID, shadowOf(settings).getResultIntent().getStringExtra("dev_uid"));
	}
}
