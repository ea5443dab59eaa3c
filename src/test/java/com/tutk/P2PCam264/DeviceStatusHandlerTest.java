/*
 * Drives the main screen's handling of camera events. Each test resets the Camera list, saves
 * cameras to the database and starts the main screen. It then pushes a session state or an IOCtrl
 * reply into a Camera and idles the main looper, so the posted handler work runs before the
 * asserts. Outgoing commands are read back from the camera's sent list.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatusHandlerTest
{
	/**
	 * Counts the recorded commands of one type, such as the 816 device-info request.
	 */
	private static int count(List<Camera.IOCtrl> sent, int type)
	{
		int n = 0;
		for (Camera.IOCtrl c : sent)
			if (c.type == type)
				n++;
		return n;
	}

	@Test
	public void aFailedConnectionIsRetriedThenShownAsFailed()
	{
		Camera.reset();
		new CameraDatabase(RuntimeEnvironment.getApplication()).insertCamera("Porch", "AAAAAAAAAAAAAAAAAAA1", "", "", "admin", "pw");
		MainActivity main = StartTest.startMain();
		DeviceInfo device = MainActivity.deviceList.get(0);
		Camera camera = Camera.created().get(0);

		// Each of the first three failed states (8) is retried, so the status stays at connecting;
		// four 816 requests means the first one plus one per retry.
		for (int i = 0; i < 3; i++)
		{
			camera.deliverSessionState(8);
			ShadowLooper.idleMainLooper();
			assertEquals(main.getString(R.string.connstus_connecting), device.connStatus);
		}
		// Each retry reconnects and asks for the device info again.
		assertEquals(4, count(camera.sent(), 816));
		assertEquals(0, device.retryCount);

		// The fourth failure stops retrying: the device shows failed, is not connected, and no
		// further 816 request goes out.
		camera.deliverSessionState(8);
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.connstus_connection_failed), device.connStatus);
		assertFalse(device.connected);
		assertEquals(4, count(camera.sent(), 816));
	}

	@Test
	public void theClockRequestIsAnsweredByTheCameraThatAsked()
	{
		Camera.reset();
		new CameraDatabase(RuntimeEnvironment.getApplication()).insertCamera("Porch", "AAAAAAAAAAAAAAAAAAA1", "", "", "admin", "pw");
		new CameraDatabase(RuntimeEnvironment.getApplication()).insertCamera("Garage", "AAAAAAAAAAAAAAAAAAA2", "", "", "admin", "pw");
		StartTest.startMain();
		Camera garage = Camera.created().get(1);

		// Only the second camera asks for the clock, so the reply must go to it and not to the
		// first camera in the list.
		garage.deliverIOCtrl(0, 0xFF000026, new byte[12]);
		ShadowLooper.idleMainLooper();

		assertEquals(1, count(garage.sent(), 0xFF000063));
		assertEquals(0, count(Camera.created().get(0).sent(), 0xFF000063));
	}
}
