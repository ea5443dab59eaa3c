/*
 * Drives the gateway and its RF unit screens. openGateway starts a gateway camera, taps its row to
 * reach the unit list and answers with a device map. openUnit builds one unit screen directly for
 * units 0 and 1. Most commands go out as 0xff000202, with the unit type at byte 0, the command at
 * byte 2 and a value from byte 4. The tests answer with rfReply payloads and advance the looper
 * clock to reach polls and timeouts.
 */
package com.tutk.P2PCam264;

import static com.tutk.P2PCam264.Devices.*;
import static com.tutk.P2PCam264.Screens.tap;
import static com.tutk.P2PCam264.Screens.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Camera;

import afzkl.development.colorpickerview.view.ColorPanelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class IotTest
{
	static final String GATEWAY = "GGGGGGGGGGGGGGGGGGG1";

	/** The device map reply: gateway kind, then per type i (1-13) a unit mask at 4 + 4i. */
	static byte[] deviceMap(int kind, int... typeAndMask)
	{
		// 64 bytes, so every type up to 13 fits: type 13's record sits at bytes 56 to 59.
		byte[] map = new byte[64];
		System.arraycopy(ints(kind), 0, map, 0, 4);
		for (int i = 0; i < typeAndMask.length; i += 2)
		{
			// Each record holds the mask's low byte, its high byte and then its unit count; type 1
			// with mask 0b11 writes 3, 0, 2 at bytes 8 to 10.
			int at = 4 + 4 * typeAndMask[i];
			map[at] = (byte) typeAndMask[i + 1];
			map[at + 1] = (byte) (typeAndMask[i + 1] >> 8);
			map[at + 2] = (byte) Integer.bitCount(typeAndMask[i + 1]);
		}
		return map;
	}

	static IOTListActivity openGateway(int kind, int... typeAndMask)
	{
		MainActivity main = startWith(GATEWAY, "2.1.0.0");
		tapRow(main, 0);
		IOTListActivity list = follow(main, IOTListActivity.class);
		camera(0).deliverIOCtrl(0, 0xff000201, deviceMap(kind, typeAndMask));
		idle();
		return list;
	}

	/** A unit screen with units 0 and 1, on an RF gateway. */
	static <T extends Activity> T openUnit(Class<T> screen)
	{
		startWith(GATEWAY, "2.1.0.0");
		DeviceInfo device = MainActivity.deviceList.get(0);
		// Unit mask 3 is 0b11, matching the unit list 0 and 1; type 1 is passed whichever screen
		// is built.
		Intent intent = new Intent().putExtra("dev_uuid", device.uuid).putExtra("dev_uid", device.uid).putExtra("iot_dev_type", 1).putExtra("iot_dev_units", (short) 3)
				.putIntegerArrayListExtra("iot_ext_units", new java.util.ArrayList<Integer>(java.util.Arrays.asList(0, 1)));
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** The RF command reply: [1] unit, [2] result. */
	static byte[] rfReply(int unit, int result, int... data)
	{
		// Data starts at byte 4, so rfReply(0, 1, 7, 30, 22, 0) gives 0, 0, 1, 0, 7, 30, 22, 0.
		byte[] b = new byte[8];
		b[1] = (byte) unit;
		b[2] = (byte) result;
		for (int i = 0; i < data.length; i++)
			b[4 + i] = (byte) data[i];
		return b;
	}

	@Test
	public void theGatewaysUnitsAreListedAndOpenTheirScreens()
	{
		// Three types with masks 0b11, 0b1 and 0b1 give three rows; the plug row shows 2, the bit
		// count of 0b11.
		IOTListActivity list = openGateway(1, 1, 0b11, 3, 0b1, 11, 0b1);
		ListView rows = (ListView) list.findViewById(R.id.iot_device_list);
		// Type 11 has no name of its own; its row is listed without one.
		assertEquals(3, rows.getAdapter().getCount());
		idle();
		assertEquals(list.getString(R.string.iot_device_smart_power_plug) + " (2)", ((TextView) rows.getChildAt(0)).getText().toString());
		// Row 1 (type 3) starts the door sensor screen with unit mask 1.
		rows.performItemClick(null, 1, 1);
		Intent door = shadowOf(list).getNextStartedActivity();
		assertEquals(DoorOpenDetector.class.getName(), door.getComponent().getClassName());
		assertEquals(1, door.getShortExtra("iot_dev_units", (short) 0));
	}

	@Test
	public void unitsArePairedAndAllRemovedAfterAConfirm()
	{
		IOTListActivity list = openGateway(1, 1, 0b1);
		Camera camera = camera(0);
		tap(list, R.id.iot_pair);
		// Pairing sends command 0x18, and the 0xff000214 reply is reported in a toast.
		assertEquals(0x18, last(camera, 0xff000202).data[2]);
		camera.deliverIOCtrl(0, 0xff000214, new byte[8]);
		idle();
		assertNotNull(ShadowToast.getTextOfLatestToast());

		// Remove-all sends command 0x0f only after the dialog's confirm.
		tap(list, R.id.iot_remove_all);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0x0f, last(camera, 0xff000202).data[2]);
	}

	@Test
	public void theGatewayIsArmedAndItsBuzzerSwitched()
	{
		IOTListActivity list = openGateway(1, 1, 0b1);
		Camera camera = camera(0);
		// The two ints(0) replies give the screen its starting states before the taps.
		camera.deliverIOCtrl(0, 0xff000051, ints(0));
		camera.deliverIOCtrl(0, 0xff00005b, ints(0));
		idle();
		// Arming sends command 85, and the button becomes selected after an RF reply with result
		// 0.
		tap(list, R.id.iot_arm);
		assertEquals(85, last(camera, 0xff000202).data[2]);
		camera.deliverIOCtrl(0, 0xff000202, rfReply(0, 0));
		idle();
		assertTrue(list.findViewById(R.id.iot_arm).isSelected());
		// The buzzer goes out on 0xff00005c as ints(1, 0) and shows selected after a 0 reply.
		tap(list, R.id.iot_alarm);
		assertArrayEquals(ints(1, 0), last(camera, 0xff00005c).data);
		camera.deliverIOCtrl(0, 0xff00005c, ints(0));
		idle();
		assertTrue(list.findViewById(R.id.iot_alarm).isSelected());
	}

	@Test
	public void aUnitIsFoundNamedRemovedAndLocated()
	{
		PIRController pir = openUnit(PIRController.class);
		Camera camera = camera(0);
		// Find sends command 23.
		tap(pir, R.id.pir_controller_find);
		assertEquals(23, last(camera, 0xff000202).data[2]);
		camera.deliverIOCtrl(0, 0xff000202, rfReply(0, 0));
		idle();
		((EditText) pir.findViewById(R.id.pir_controller_nickname)).setText("Hall");
		// The nickname is stored by gateway uid, unit type 2 and unit 0.
		tap(pir, R.id.pir_controller_set);
		assertEquals("Hall", ((IOTCamViewer) pir.getApplication()).getNickname(GATEWAY, 2, 0));
		tap(pir, R.id.pir_controller_locate);
		// A locate reply of ints(0, 1) shows the locate warning toast.
		camera.deliverIOCtrl(0, 0xff00004d, ints(0, 1));
		idle();
		assertEquals(pir.getString(R.string.iot_locate_warning), ShadowToast.getTextOfLatestToast());

		// Remove is tapped once per unit and answered for that unit; after the last one the
		// nickname is gone and the screen closes.
		for (int unit = 0; unit < 2; unit++)
		{
			tap(pir, R.id.pir_controller_remove);
			camera.deliverIOCtrl(0, 0xff000202, rfReply(unit, 0));
			idle();
		}
		assertEquals("", ((IOTCamViewer) pir.getApplication()).getNickname(GATEWAY, 2, 0));
		assertTrue(pir.isFinishing());
	}

	@Test
	public void thePlugSwitchesSetsItsTimerAndIsPolled()
	{
		SmartPowerPlug plug = openUnit(SmartPowerPlug.class);
		Camera camera = camera(0);
		// The timer reply's result byte 1 ticks the timer option; its bytes 4 to 7 carry 7, 30,
		// 22, 0.
		camera.deliverIOCtrl(0, 0xff00004f, rfReply(0, 1, 7, 30, 22, 0));
		idle();
		assertTrue(((RadioButton) plug.findViewById(R.id.smart_power_plug_time_enable)).isChecked());
		// Direct on sends type 1, command 10, value 1 at byte 4; the plug counts as on after a 0
		// reply.
		tap(plug, R.id.smart_power_plug_direct_control_on);
		assertArrayEquals(new byte[] { 1, 0, 10, 0, 1, 0, 0, 0 }, last(camera, 0xff000202).data);
		camera.deliverIOCtrl(0, 0xff000202, rfReply(0, 0));
		idle();
		assertTrue(plug.directState);
		tap(plug, R.id.smart_power_plug_time_start);
		android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
		// Picking 6:15 replaces the first two time bytes; the 0xff00004e set keeps 22, 0 from the
		// reply and the enable byte 1.
		picker.updateTime(6, 15);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		tap(plug, R.id.smart_power_plug_set_value);
		assertArrayEquals(new byte[] { 1, 0, 1, 0, 6, 15, 22, 0 }, last(camera, 0xff00004e).data);

		int polls = count(camera, 0xff000203);
		// Fifteen seconds bring at least one 0xff000203 status poll, and a poll reply with data 0
		// turns the plug off.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertTrue(count(camera, 0xff000203) > polls);
		camera.deliverIOCtrl(0, 0xff000203, rfReply(0, 0, 0));
		idle();
		assertFalse(plug.directState);
	}

	@Test
	public void thePirAlarmIsReadAndSetAndItsVideoShown()
	{
		PIRController pir = openUnit(PIRController.class);
		Camera camera = camera(0);
		// Opening the PIR screen sends command 27; the 0xff000206 reply with data 1 then marks the
		// alarm enabled.
		assertEquals(27, last(camera, 0xff000202).data[2]);
		camera.deliverIOCtrl(0, 0xff000202, rfReply(0, 0));
		camera.deliverIOCtrl(0, 0xff000206, rfReply(0, 0, 1));
		idle();
		assertTrue(pir.alarmEnabled);
		tap(pir, R.id.pir_controller_alarm_disable);
		// Disabling sends type 2, command 26, value 0, and alarmEnabled clears after the reply.
		assertArrayEquals(new byte[] { 2, 0, 26, 0, 0, 0, 0, 0 }, last(camera, 0xff000202).data);
		camera.deliverIOCtrl(0, 0xff000202, rfReply(0, 0));
		idle();
		assertFalse(pir.alarmEnabled);
		Bitmap frame = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.YELLOW);
		// A frame on channel 0 leaves that channel shown.
		camera.deliverFrame(0, frame);
		assertTrue(camera.isShowing(0));
	}

	@Test
	public void theDoorSensorShowsItsAlarmAndOpenState()
	{
		DoorOpenDetector door = openUnit(DoorOpenDetector.class);
		Camera camera = camera(0);
		camera.deliverIOCtrl(0, 0xff000202, rfReply(0, 0));
		camera.deliverIOCtrl(0, 0xff000206, rfReply(0, 0, 1));
		idle();
		assertTrue(door.alarmEnabled);
		int polls = count(camera, 0xff000203);
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertTrue(count(camera, 0xff000203) > polls);
		// A poll reply with data 1 shows the door-open text.
		camera.deliverIOCtrl(0, 0xff000203, rfReply(0, 0, 1));
		idle();
		assertEquals(door.getString(R.string.evttype_detail_door_open), door.statusText.getText().toString());
		tap(door, R.id.door_open_detector_alarm_disable);
		camera.deliverIOCtrl(0, 0xff000202, rfReply(0, 0));
		idle();
		assertFalse(door.alarmEnabled);
	}

	@Test
	public void theThermalHumiditySensorShowsReadingsAlarmAndThresholds()
	{
		ThermalHumidityDetector sensor = openUnit(ThermalHumidityDetector.class);
		Camera camera = camera(0);
		// The 0xff000206 reply with data 1 enables the alarm, and the 0xff000205 reply's data 30
		// and 70 fill the two threshold edits.
		camera.deliverIOCtrl(0, 0xff000202, rfReply(0, 0));
		camera.deliverIOCtrl(0, 0xff000206, rfReply(0, 0, 1));
		camera.deliverIOCtrl(0, 0xff000202, rfReply(0, 0));
		camera.deliverIOCtrl(0, 0xff000205, rfReply(0, 0, 30, 70));
		idle();
		assertTrue(sensor.alarmEnabled);
		assertEquals("30", sensor.thermalThresholdEdit.getText().toString());
		assertEquals("70", sensor.humidityThresholdEdit.getText().toString());
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		// Poll data 25 and 60 show as 25℃ / 77℉ and 60%, since 25 × 9 / 5 + 32 = 77.
		camera.deliverIOCtrl(0, 0xff000203, rfReply(0, 0, 25, 60));
		idle();
		assertTrue(sensor.thermalText.getText().toString().contains("25\u2103 / 77\u2109"));
		assertTrue(sensor.humidityText.getText().toString().endsWith("60%"));
		tap(sensor, R.id.thermal_humidity_set_value);
		// Set sends type 4, command 12, with the thresholds at bytes 4 and 5.
		assertArrayEquals(new byte[] { 4, 0, 12, 0, 30, 70, 0, 0 }, last(camera, 0xff000202).data);
		// An emptied threshold is not sent.
		sensor.thermalThresholdEdit.setText("");
		int sent = count(camera, 0xff000202);
		tap(sensor, R.id.thermal_humidity_set_value);
		assertEquals(sent, count(camera, 0xff000202));
	}

	@Test
	public void theTemperatureMonitorShowsBothScalesAndSendsTypedDecimalThresholds()
	{
		byte[] map = deviceMap(1);
		// The map lists no masked units; byte 62 is set to 1, and the monitor units arrive in the
		// 0xff00005d reply.
		map[62] = 1;
		MainActivity main = startWith(GATEWAY, "2.1.0.0");
		tapRow(main, 0);
		IOTListActivity list = follow(main, IOTListActivity.class);
		Camera camera = camera(0);
		camera.deliverIOCtrl(0, 0xff000201, map);
		// Units 0 and 9 are temperature monitors.
		camera.deliverIOCtrl(0, 0xff00005d, bytes(16, 18, 0, 0, 0, 0, 0, 0, 0, 0, 18));
		idle();
		tap(((ListView) list.findViewById(R.id.iot_device_list)).getChildAt(0));
		TemperatureMonitor monitor = follow(list, TemperatureMonitor.class);
		assertEquals(java.util.Arrays.asList(0, 9), monitor.unitList);
		byte[] reading = rfReply(0, 0);
		// The reading is a little-endian short in tenths: 235 is 23.5℃, and 23.5 × 9 / 5 + 32 =
		// 74.3℉.
		reading[4] = (byte) 235;
		camera.deliverIOCtrl(0, 0xff000203, reading);
		idle();
		assertEquals("23.5\u2103 / 74.3\t\u2109", monitor.tempView.getText().toString());
		// Empty thresholds are not sent.
		int sent = count(camera, 0xff000202);
		tap(monitor, R.id.temperature_monitor_set_value);
		assertEquals(sent, count(camera, 0xff000202));
		// Typed thresholds keep one decimal: 28.75 becomes 28.7 and -3.25 becomes -3.2.
		type(monitor.thresholdHighInput, "28.75");
		type(monitor.thresholdLowInput, "-3.25");
		assertEquals("28.7", monitor.thresholdHighInput.getText().toString());
		assertEquals("-3.2", monitor.thresholdLowInput.getText().toString());
		tap(monitor, R.id.temperature_monitor_set_value);
		// They go out in tenths as little-endian shorts, with type 14 and command 12: 287 is
		// 0x011f at bytes 4 and 5, and -32 is 0xffe0 at bytes 6 and 7.
		assertArrayEquals(new byte[] { 14, 0, 12, 0, 0x1f, 0x01, (byte) 0xe0, (byte) 0xff }, last(camera, 0xff000202).data);
		// A reading of 0x7fff, the largest short, shows the temperature warning instead of a
		// value.
		reading[4] = (byte) 0xff;
		reading[5] = (byte) 0x7f;
		camera.deliverIOCtrl(0, 0xff000203, reading);
		idle();
		assertEquals(monitor.getString(R.string.iot_get_temperature_warning), monitor.tempView.getText().toString());

		// Index 1 selects unit 9, and its remove reply drops it from unitList.
		monitor.unitSpinner.setSelection(1);
		idle();
		tap(monitor, R.id.temperature_monitor_remove);
		camera.deliverIOCtrl(0, 0xff000202, rfReply(9, 0));
		idle();
		assertEquals(java.util.Arrays.asList(0), monitor.unitList);
	}

	@Test
	public void theSirenIsTestedAndSwitchedOffOnLeaving()
	{
		Siren siren = openUnit(Siren.class);
		Camera camera = camera(0);
		tap(siren, R.id.siren_test);
		// Test sends type 13, command 10, value 1; leaving the screen sends value 0 to switch the
		// siren off.
		assertArrayEquals(new byte[] { 13, 0, 10, 0, 1, 0, 0, 0 }, last(camera, 0xff000202).data);
		camera.deliverIOCtrl(0, 0xff000202, rfReply(0, 0));
		idle();
		assertTrue(siren.sirenOn);
		tap(siren, R.id.siren_back);
		assertArrayEquals(new byte[] { 13, 0, 10, 0, 0, 0, 0, 0 }, last(camera, 0xff000202).data);
	}

	@Test
	public void theColourLedSwitchesTakesAPickedColourAndBrightness()
	{
		ColorLED led = openUnit(ColorLED.class);
		Camera camera = camera(0);
		tap(led, R.id.color_led_status_on);
		// On is command 2 on 0xff000046. Picking green 0xFF00FF00 sends red, green and blue at
		// bytes 4 to 6 with command 5, and setting the colour sends command 4.
		assertEquals(2, last(camera, 0xff000046).data[2]);
		tap(led, R.id.color_led_panel);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		led.onColorChanged(0xFF00FF00);
		assertArrayEquals(new byte[] { 5, 0, 5, 0, 0, (byte) 0xff, 0, 0 }, last(camera, 0xff000046).data);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(((ColorPanelView) led.findViewById(R.id.color_led_panel)));
		((android.widget.SeekBar) led.findViewById(R.id.color_led_brightness)).setProgress(50);
		tap(led, R.id.color_led_set_color);
		assertEquals(4, last(camera, 0xff000046).data[2]);
	}

	@Test
	public void screensOpenedForACameraWithNoSessionIgnoreTheirButtons()
	{
		startWith(GATEWAY, "2.1.0.0");
		DeviceInfo device = MainActivity.deviceList.get(0);
		Camera camera = camera(0);
		// With cameraList cleared the screens have no camera, so none of their button taps may
		// send an RF command.
		MainActivity.cameraList.clear();
		Intent intent = new Intent().putExtra("dev_uuid", device.uuid).putExtra("dev_uid", device.uid).putExtra("iot_dev_type", 1).putExtra("iot_dev_units", (short) 1)
				.putIntegerArrayListExtra("iot_ext_units", new java.util.ArrayList<Integer>(java.util.Arrays.asList(0)));
		Object[][] screens = { { PIRController.class, R.id.pir_controller_find }, { TemperatureMonitor.class, R.id.temperature_monitor_find },
				{ ThermalHumidityDetector.class, R.id.thermal_humidity_find },
				{ DoorOpenDetector.class, R.id.door_open_detector_find }, { RfLedMainActivity.class, R.id.rf_led_main_time },
				{ ThermalDetection.class, R.id.thermal_detection_footer_back }, { PlaybackActivity.class, R.id.imgAudio } };
		for (Object[] screen : screens)
		{
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0], intent).setup().get();
			tap(activity, (Integer) screen[1]);
			idle();
		}
		assertTrue(camera.sent().stream().noneMatch(c -> c.type == 0xff000202));
	}

	@Test
	public void anUnansweredUnitTimesOutAndFreesTheScreen()
	{
		PIRController pir = openUnit(PIRController.class);
		// Twenty-five seconds without a reply show the timeout toast, hide the progress overlay
		// and reset pendingCommand to 0.
		ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
		assertEquals(pir.getString(R.string.IOTC_ER_TIMEOUT), ShadowToast.getTextOfLatestToast());
		assertEquals(android.view.View.GONE, pir.findViewById(R.id.pir_controller_progressbar_container).getVisibility());
		assertEquals(0, pir.pendingCommand);
	}
}
