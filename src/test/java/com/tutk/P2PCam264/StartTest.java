/*
 * Checks the launch path and the device-list rows against two cameras stored in the database
 * beforehand, driving their connections through the cameras listed by Camera.created(). No PHONE
 * qualifier is set, so rowText lays out the list itself at a fixed size before reading row text.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Before
	public void setUp()
	{
		// Resetting before each test leaves only this test's cameras in created(), which the test
		// reads by index.
		Camera.reset();
	}

	static MainActivity startMain()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	static String rowText(MainActivity activity, int row, int id)
	{
		ListView list = (ListView) activity.findViewById(R.id.device_list_view);
		// Measuring and laying out at 1080x1920 makes the list build its row views, so getChildAt
		// reaches rows 0 and 1.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void launcherOpensTheDeviceListWhoseRowsFollowTheirCameras()
	{
		// Both cameras are stored before MainActivity starts, so it loads them, Porch first.
		new CameraDatabase(RuntimeEnvironment.getApplication()).insertCamera("Porch", "AAAAAAAAAAAAAAAAAAA1", "", "", "admin", "pw1");
		new CameraDatabase(RuntimeEnvironment.getApplication()).insertCamera("Garage", "AAAAAAAAAAAAAAAAAAA2", "", "", "admin", "pw2");

		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		ShadowLooper.idleMainLooper(SplashScreenActivity.SPLASH_DELAY_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = startMain();
		assertEquals(2, MainActivity.deviceList.size());
		assertEquals("Porch", rowText(main, 0, R.id.title));
		assertEquals("AAAAAAAAAAAAAAAAAAA2", rowText(main, 1, R.id.info));
		assertEquals(main.getString(R.string.connstus_connecting), rowText(main, 0, R.id.status));

		// The camera answers the device-info request: vendor, model and firmware.
		Camera porch = Camera.created().get(0);
		// created() index 0 is Porch, matching the order of insertion.
		assertEquals("AAAAAAAAAAAAAAAAAAA1", porch.connectedUid());
		byte[] info = new byte[110];
		// A 110-byte device-info reply with the firmware text at offset 90 is expected to mark row
		// 0 connected and to set its firmware version.
		System.arraycopy("1.0.3.90".getBytes(), 0, info, 90, 8);
		porch.deliverIOCtrl(0, 0xFF00010B, info);
		// The second camera refuses the password.
		Camera.created().get(1).deliverSessionState(5);
		ShadowLooper.idleMainLooper();

		assertEquals(main.getString(R.string.connstus_connected), rowText(main, 0, R.id.status));
		assertEquals("1.0.3.90", MainActivity.cameraList.get(0).getFirmwareVersion());
		assertEquals(main.getString(R.string.connstus_wrong_password), rowText(main, 1, R.id.status));
	}
}
