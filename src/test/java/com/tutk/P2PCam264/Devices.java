/*
 * startWith saves cameras, starts the main screen and answers each device-info request. The byte
 * builders make reply payloads, and count and last read back what a Camera recorded as sent.
 * startWith, follow and returnResult end with idle, so posted handler work has run before the
 * caller asserts.
 */
package com.tutk.P2PCam264;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Camera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Plays the user and the cameras for the tests: saved cameras, replies, taps and screen changes. */
final class Devices
{
	private Devices()
	{
	}

	/** Saves the cameras (uid, firmware pairs), starts the device list and lets each camera answer its device-info request. */
	static MainActivity startWith(String... uidAndFirmware)
	{
		Camera.reset();
		// Arguments come in pairs, so camera n takes indexes 2n and 2n + 1 and is saved as Cam0,
		// Cam1 and so on.
		for (int i = 0; i < uidAndFirmware.length; i += 2)
			new CameraDatabase(RuntimeEnvironment.getApplication()).insertCamera("Cam" + i / 2, uidAndFirmware[i], "", "", "admin", "pw");
		MainActivity main = StartTest.startMain();
		// Each camera, in creation order, gets a 0xFF00010B reply with the first listed
		// manufacturer, model CAM and the firmware paired with its uid.
		for (int i = 0; i < uidAndFirmware.length; i += 2)
			camera(i / 2).deliverIOCtrl(0, 0xFF00010B, deviceInfo(ManufacturerList.manufacturers[0], "CAM", uidAndFirmware[i + 1]));
		idle();
		return main;
	}

	static Camera camera(int index)
	{
		return Camera.created().get(index);
	}

	static void idle()
	{
		ShadowLooper.idleMainLooper();
	}

	/** The 110-byte device-info reply: vendor[60], model[30], firmware[20]. */
	static byte[] deviceInfo(String vendor, String model, String firmware)
	{
		// Unused bytes stay zero, so each field ends at a zero byte; the copy length is
		// String.length, which matches the byte count only for single-byte text.
		byte[] data = new byte[110];
		System.arraycopy(vendor.getBytes(), 0, data, 0, vendor.length());
		System.arraycopy(model.getBytes(), 0, data, 60, model.length());
		System.arraycopy(firmware.getBytes(), 0, data, 90, firmware.length());
		return data;
	}

	static byte[] ints(int... values)
	{
		// Little-endian ints, never fewer than 8 bytes: ints(5) gives 05 00 00 00 00 00 00 00.
		ByteBuffer b = ByteBuffer.allocate(Math.max(values.length * 4, 8)).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values)
			b.putInt(v);
		return b.array();
	}

	static byte[] bytes(int size, int... values)
	{
		byte[] b = new byte[size];
		// Each value keeps only its low 8 bits, so 235 becomes -21; bytes past the given values
		// stay zero.
		for (int i = 0; i < values.length; i++)
			b[i] = (byte) values[i];
		return b;
	}

	static int count(Camera camera, int type)
	{
		int n = 0;
		for (Camera.IOCtrl c : camera.sent())
			if (c.type == type)
				n++;
		return n;
	}

	static Camera.IOCtrl last(Camera camera, int type)
	{
		// Returns the most recent matching command, or null when none of that type was sent.
		Camera.IOCtrl found = null;
		for (Camera.IOCtrl c : camera.sent())
			if (c.type == type)
				found = c;
		return found;
	}

	/** Taps row i of the device list. */
	static void tapRow(MainActivity main, int i)
	{
		ListView list = (ListView) main.findViewById(R.id.device_list_view);
		list.performItemClick(null, i, i);
	}

	/** Starts the screen the activity last started, as the platform would. */
	static <T extends Activity> T follow(Activity from, Class<T> type)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails unless the next started intent names the expected screen class; that intent then
		// builds the new screen.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Hands the result a finished screen set back to the screen that started it. */
	static void returnResult(Activity finished, Activity caller)
	{
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		idle();
	}
}
