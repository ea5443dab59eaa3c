/*
 * Drives the RF LED screens of one gateway unit under Robolectric and plays the camera by
 * delivering IO control replies through camera(0).deliverIOCtrl. Each test opens the unit's main
 * LED screen from the gateway list. Every check of a sent request reads the newest packet of a
 * command from the shared camera with last(), so such a check must come before the next tap that
 * sends the same command. After delivering replies, the tests run idle() before they look at the
 * screen. The custom screen alone is built directly from an intent that carries the extras it
 * reads.
 */
package com.tutk.P2PCam264;

import static com.tutk.P2PCam264.Devices.*;
import static com.tutk.P2PCam264.Screens.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TimePicker;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class RfLedTest
{
	static RfLedMainActivity openLeds()
	{
		// The 5 passed here reappears as the second byte of the LED requests below and as part of
		// the key for the saved nickname.
		IOTListActivity list = IotTest.openGateway(1, 5, 0b1);
		android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.iot_device_list);
		// The row is clicked on the ListView itself rather than through Screens.tap, and follow()
		// returns the RfLedMainActivity that the click starts.
		rows.performItemClick(null, 0, 0);
		return follow(list, RfLedMainActivity.class);
	}

	/** The group bitmap reply: group, status, group mask, LED mask. */
	static byte[] bitmap(int group, int groupMask, int ledMask)
	{
		// Worked example: bitmap(0, 0b011, 0b111) gives bytes(8, 0, 0, 0b011, 0, 0b111, 0), with a
		// zero after each mask and the status left at 0.
		return bytes(8, group, 0, groupMask, 0, ledMask, 0);
	}

	@Test
	public void groupsAndScenesAreReadCycledAndSaved()
	{
		RfLedMainActivity leds = openLeds();
		Camera camera = camera(0);
		// Opening the screen must already have sent 0xff000055 before any reply arrives.
		assertNotNull(last(camera, 0xff000055));
		camera.deliverIOCtrl(0, 0xff000055, bytes(8, 0, 0, 0, 2, 5, 0));
		// With the 2 from the 0xff000055 reply and a group mask of 0b011, the test expects scene
		// 2, button 1 selected and button 3 unselected, since bit 3 of the mask is clear.
		camera.deliverIOCtrl(0, 0xff000053, bitmap(0, 0b011, 0b111));
		idle();
		assertEquals(2, leds.sceneIndex);
		assertTrue(leds.group1.containsLed(1));
		assertTrue(leds.findViewById(R.id.rf_led_main_1).isSelected());
		assertFalse(leds.findViewById(R.id.rf_led_main_3).isSelected());

		tap(leds, R.id.rf_led_main_scene);
		// From scene 2 the tap asks for scene 3 in the last byte; the index, and the hidden
		// progress bar, are checked only after the 0xff000056 reply is delivered.
		assertArrayEquals(new byte[] { 0, 5, 0, 3 }, last(camera, 0xff000056).data);
		camera.deliverIOCtrl(0, 0xff000056, bytes(8, 0, 0, 0));
		idle();
		assertEquals(3, leds.sceneIndex);
		assertEquals(android.view.View.GONE, leds.findViewById(R.id.rf_led_main_progressbar_container).getVisibility());

		((EditText) leds.findViewById(R.id.rf_led_main_group_name_edittext)).setText("Kitchen");
		// Saving sends the group mask 0b011 back in 0xff000054 and stores the typed name in the
		// application under GATEWAY, 5, 0.
		tap(leds, R.id.rf_led_main_group_setting);
		assertArrayEquals(new byte[] { 0, 0, 0b011, 0 }, last(camera, 0xff000054).data);
		assertEquals("Kitchen", ((IOTCamViewer) leds.getApplication()).getNickname(IotTest.GATEWAY, 5, 0));
	}

	@Test
	public void theSceneAndControlScreenStepsSetsScenesAndSendsThePanel()
	{
		RfLedMainActivity leds = openLeds();
		Camera camera = camera(0);
		camera.deliverIOCtrl(0, 0xff000053, bitmap(0, 0b01, 0b11));
		idle();
		tap(leds, R.id.rf_led_main_custom_mode);
		// Opening the setting screen asks for 0xff000055 again with first byte 0, and the right
		// arrow steps that byte to 1.
		RfLedSettingActivity setting = follow(leds, RfLedSettingActivity.class);
		assertArrayEquals(new byte[] { 0, 5, 0, 0 }, last(camera, 0xff000055).data);
		tap(setting, R.id.rf_led_setting_right);
		assertArrayEquals(new byte[] { 1, 5, 0, 0 }, last(camera, 0xff000055).data);

		tap(setting, R.id.rf_led_setting_night);
		// The night button asks for scene 4 and keeps the stepped first byte 1 in front;
		// currentScene and the button's selection are checked only after the reply.
		assertArrayEquals(new byte[] { 1, 5, 0, 4 }, last(camera, 0xff000056).data);
		camera.deliverIOCtrl(0, 0xff000056, bytes(8, 0, 0, 0));
		idle();
		assertEquals(4, setting.currentScene);
		assertTrue(setting.findViewById(R.id.rf_led_setting_night).isSelected());

		// The panel is tapped at 90 percent of its height through tapAt, so a gesture detector
		// sees a confirmed single tap; the whole 0xff000052 packet is fixed byte by byte.
		Screens.tapAt(setting.findViewById(R.id.rf_led_setting_panel), 0.5f, 0.9f);
		assertArrayEquals(new byte[] { 5, 0, 3, 1, 0, 0, 0, 0 }, last(camera, 0xff000052).data);
	}

	@Test
	public void theScheduleIsReadIntoThePickersAndSavedOnOk()
	{
		RfLedMainActivity leds = openLeds();
		Camera camera = camera(0);
		camera.deliverIOCtrl(0, 0xff000055, bytes(8, 0, 0, 0, 2, 5, 0));
		camera.deliverIOCtrl(0, 0xff000053, bitmap(0, 0b011, 0b111));
		idle();
		tap(leds, R.id.rf_led_main_time);
		RfLedScheduleActivity schedule = follow(leds, RfLedScheduleActivity.class);
		assertNotNull(last(camera, 0xff000059));
		// The schedule screen must have asked for 0xff000059 on opening; this reply is expected to
		// put 18:30 in the start picker and to turn the switch on.
		camera.deliverIOCtrl(0, 0xff000059, bytes(8, 0, 0, 1, 0, 18, 30, 23, 15));
		idle();
		TimePicker start = (TimePicker) schedule.findViewById(R.id.rf_led_schedule_picker_start);
		assertEquals(18, (int) start.getCurrentHour());
		assertEquals(30, (int) start.getCurrentMinute());
		assertTrue(schedule.findViewById(R.id.rf_led_schedule_switch).isSelected());

		tap(schedule, R.id.rf_led_schedule_ok);
		// OK sends back the values it read, 1, 0, 18, 30, 23, 15, after 5 and 0, so an untouched
		// schedule is saved unchanged.
		assertArrayEquals(new byte[] { 5, 0, 1, 0, 18, 30, 23, 15 }, last(camera, 0xff00005a).data);
		camera.deliverIOCtrl(0, 0xff00005a, ints(0, 0));
		idle();
		assertTrue(schedule.isFinishing());
		// Once closed, the saved schedule raises no timeout.
		schedule.onDestroy();
		int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
		// Idling 25 seconds of looper time runs any message due within that span, so a timeout
		// left by the closed screen would show up as an extra toast.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
	}

	@Test
	public void customBrightnessAndColourTemperatureStepWithinTheirRangeAndAreSaved()
	{
		startWith(IotTest.GATEWAY, "2.1.0.0");
		DeviceInfo device = MainActivity.deviceList.get(0);
		Intent intent = new Intent().putExtra("dev_uuid", device.uuid).putExtra("dev_uid", device.uid).putExtra("group_id", 0).putExtra("unit_id", 0);
		// The intent carries the row's uuid and uid with group and unit 0, and creating the screen
		// must send 0xff000057.
		RfLedCustomActivity custom = Robolectric.buildActivity(RfLedCustomActivity.class, intent).setup().get();
		Camera camera = camera(0);
		assertNotNull(last(camera, 0xff000057));
		camera.deliverIOCtrl(0, 0xff000057, bytes(8, 1, 0, 0, 0, 0, 0, 11, 3));
		idle();
		assertEquals(11, custom.colorIndex);
		assertEquals(3, custom.intensity);

		// A tap near the top of the panel sends 2 in byte 2, one below the intensity 3 just read,
		// and after the reply the colour index must still be 11.
		Screens.tapAt(custom.findViewById(R.id.rf_led_custom_panel), 0.5f, 0.1f);
		assertEquals(2, last(camera, 0xff000052).data[2]);
		camera.deliverIOCtrl(0, 0xff000052, bytes(8, 0, 0, 0, 0, 2));
		idle();
		assertEquals(11, custom.colorIndex);

		tap(custom, R.id.rf_led_custom_ok);
		// OK saves through 0xff000058 with 11 and 3 at the end, and a reply of a single zero int
		// closes the screen.
		assertArrayEquals(new byte[] { 1, 5, 0, 7, 0, 0, 11, 3 }, last(camera, 0xff000058).data);
		camera.deliverIOCtrl(0, 0xff000058, ints(0));
		idle();
		assertTrue(custom.isFinishing());
	}
}
