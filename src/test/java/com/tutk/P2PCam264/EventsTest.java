/*
 * Exercises the event and recording screens against a camera whose replies the tests supply. Each
 * test saves one camera and starts the main screen. It then builds a screen with the extras the
 * device list would pass and answers its requests with crafted byte replies. The events list sends
 * 792 and reads 793 pages, and playback sends 794 and reads 795. The recordings list uses
 * 0xff000010 and 0xff000011. Timeouts are reached by advancing the main looper's clock.
 */
package com.tutk.P2PCam264;

import static com.tutk.P2PCam264.Devices.*;
import static com.tutk.P2PCam264.Screens.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class EventsTest
{
	static final String UID1 = "AAAAAAAAAAAAAAAAAAA1";

	static Intent extras(Class<?> screen)
	{
		// Extras for the first listed device on channel 0; the class name lets the intent build
		// that screen directly.
		DeviceInfo device = MainActivity.deviceList.get(0);
		return new Intent().setClassName("com.ahoku.smartocam", screen.getName()).putExtra("dev_uuid", device.uuid).putExtra("dev_uid", device.uid)
				.putExtra("dev_nickname", device.nickname).putExtra("view_acc", device.viewAccount).putExtra("view_pwd", device.viewPassword).putExtra("camera_channel", 0);
	}

	/** The 793 reply with (type, status, param) records, the last page. */
	static byte[] events(int... records)
	{
		// Builds an int 0, the record count, then the bytes 0, 1, count, 0, followed by 12 bytes
		// per record: the STimeDay bytes, a type byte, a status byte and a little-endian short
		// param. Two records give 12 + 24 = 36 bytes; no arguments give a bare 12-byte page.
		int count = records.length / 3;
		ByteBuffer b = ByteBuffer.allocate(12 + 12 * count).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0).putInt(count).put((byte) 0).put((byte) 1).put((byte) count).put((byte) 0);
		for (int i = 0; i < records.length; i += 3)
			b.put(AVIOCTRLDEFs.STimeDay.parseContent(2026, 12, 1, 2, 10, 30, i)).put((byte) records[i]).put((byte) records[i + 1]).putShort((short) records[i + 2]);
		return b.array();
	}

	static View row(ListView list, int i)
	{
		// Idles first so the list has laid out its rows before getChildAt reads them.
		idle();
		return new View(list.getChildAt(i));
	}

	/** A row's text by view id. */
	static final class View
	{
		final android.view.View view;

		View(android.view.View view)
		{
			this.view = view;
		}

		/**
		 * Looks the id up inside this row only; the cast needs the id to name a TextView.
		 */
		TextView text(int id)
		{
			return (TextView) view.findViewById(id);
		}
	}

	@Test
	public void theEventListShowsTheCamerasEventsWithIotUnitsByNickname()
	{
		MainActivity main = startWith(UID1, "2.2.0.1");
		((IOTCamViewer) main.getApplication()).saveNickname(UID1, 3, 2, "Front door");
		EventListActivity events = Robolectric.buildActivity(EventListActivity.class, extras(EventListActivity.class)).setup().get();
		Camera camera = camera(0);
		// Opening the list must already have sent the 792 search.
		assertNotNull(last(camera, 792));

		// A motion event, seen; a door sensor's report (type 3, unit 2, open), unread.
		camera.deliverIOCtrl(0, 793, events(1, 1, 0, 140, 0, 0x3201));
		idle();
		ListView list = (ListView) events.findViewById(R.id.event_list_view);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(events.getString(R.string.evttype_motion_detection), row(list, 0).text(R.id.event).getText().toString());
		// The IoT row's title gets " @ " and the nickname saved for that type and unit, and its
		// detail line gives the open state.
		assertEquals(events.getString(R.string.evttype_iot_door_sensor_alarm) + " @ Front door", row(list, 1).text(R.id.event).getText().toString());
		assertEquals(events.getString(R.string.evttype_detail_door_open), row(list, 1).text(R.id.detail).getText().toString());
		// The unread record's title is bold; masking with BOLD tests that bit alone.
		assertEquals(Typeface.BOLD, row(list, 1).text(R.id.event).getTypeface().getStyle() & Typeface.BOLD);
		assertTrue(row(list, 0).text(R.id.time).getText().toString().startsWith("2026-12-01"));

		// A new search answered by an empty page replaces the rows with the no-result message.
		events.search(0, 0, 1000);
		camera.deliverIOCtrl(0, 793, events());
		idle();
		assertEquals(events.getString(R.string.tips_search_event_no_result), ((TextView) events.findViewById(R.id.event_list_status)).getText().toString());
	}

	@Test
	public void aSearchReturnsItsRangeAndIsSaved()
	{
		startWith(UID1, "2.2.0.1");
		Intent intent = new Intent().putExtra("dev_uid", UID1);
		SearchEventActivity search = Robolectric.buildActivity(SearchEventActivity.class, intent).setup().get();
		ListView list = (ListView) search.findViewById(R.id.search_event_list);
		// Row 0 returns a range whose stop and start differ by 3600000 ms, within one second.
		list.performItemClick(null, 0, 0);
		Intent hour = shadowOf(search).getResultIntent();
		assertEquals(3600000, hour.getLongExtra("stop_time", 0) - hour.getLongExtra("start_time", 0), 1000);

		search = Robolectric.buildActivity(SearchEventActivity.class, intent).setup().get();
		list = (ListView) search.findViewById(R.id.search_event_list);
		// Row 4 opens the custom range dialog.
		list.performItemClick(null, 4, 4);
		AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
		// A start date one year past the current stop must move the stop along, so the range never
		// runs backwards.
		Calendar start = (Calendar) search.stopCalendar.clone();
		new StartDateSetListener(search, (android.widget.Button) custom.findViewById(R.id.search_event_custom_start_date), new java.text.SimpleDateFormat("yyyy-MM-dd"),
				(android.widget.Button) custom.findViewById(R.id.search_event_custom_end_date), (android.widget.Button) custom.findViewById(R.id.search_event_custom_end_time), new java.text.SimpleDateFormat("HH:mm"))
				.onDateSet(null, start.get(Calendar.YEAR) + 1, 0, 1);
		assertFalse(search.stopCalendar.before(search.startCalendar));
		// Confirming finishes with RESULT_OK.
		tap(custom, R.id.search_event_custom_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

		search = Robolectric.buildActivity(SearchEventActivity.class, intent).setup().get();
		list = (ListView) search.findViewById(R.id.search_event_list);
		// A fresh screen shows the fixed rows plus one saved search, and row 5 returns that
		// search's start time.
		assertEquals(SearchEventActivity.HEADER_ROWS.length + 1, list.getAdapter().getCount());
		list.performItemClick(null, 5, 5);
		assertEquals(search.events.get(0).startTime, shadowOf(search).getResultIntent().getLongExtra("start_time", 0));
	}

	@Test
	public void theRecordingsListPagesShowsOfflineAndTimesOut()
	{
		startWith(UID1, "2.2.0.1");
		Camera camera = camera(0);
		PlaybackListActivity recordings = Robolectric.buildActivity(PlaybackListActivity.class, extras(PlaybackListActivity.class)).setup().get();
		assertNotNull(last(camera, 0xff000010));
		// One page: an 8-byte header whose first and second ints are 1, then one 80-byte entry
		// that starts with the file name.
		byte[] page = new byte[8 + 80];
		page[0] = 1;
		page[4] = 1;
		System.arraycopy("20261201_103000.mp4".getBytes(), 0, page, 8, 19);
		camera.deliverIOCtrl(0, 0xff000010, page);
		idle();
		// The page is followed by a 0xff000011 request, and the file is listed.
		assertNotNull(last(camera, 0xff000011));
		assertEquals(1, recordings.recordList.size());

		// State 3 marks the camera offline, so a new list screen shows the offline footer.
		camera.deliverSessionState(3);
		PlaybackListActivity offline = Robolectric.buildActivity(PlaybackListActivity.class, extras(PlaybackListActivity.class)).setup().get();
		assertEquals(1, offline.listView.getFooterViewsCount());
		Screens.assertShown(offline.offlineView);
		int asked = count(camera, 0xff000010);
		// Reconnecting and starting channel 0 makes the screen ask for the list exactly once more.
		camera.connect(UID1);
		camera.start(0, "admin", "pw");
		idle();
		assertEquals(asked + 1, count(camera, 0xff000010));

		// After three idle minutes the loading flag is cleared although no page came.
		ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
		assertFalse(offline.loading);
	}

	@Test
	public void aRecordingPlaysPausesAndStopsOnce()
	{
		startWith(UID1, "2.2.0.1");
		Camera camera = camera(0);
		Intent intent = extras(PlaybackActivity.class).putExtra("file_name", "20261201_103000.mp4");
		ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
		PlaybackActivity play = controller.get();
		// Opening playback sends one 794.
		assertEquals(1, count(camera, 794));
		// The 795 reply ints(16, 3) gives channel 3, which the screen then shows; a pause and
		// resume keeps it shown.
		camera.deliverIOCtrl(0, 795, ints(16, 3));
		idle();
		assertEquals(3, play.channelIndex);
		assertTrue(camera.isShowing(3));
		controller.pause().resume();
		assertTrue(camera.isShowing(3));
		// Tapping play sends a second 794.
		tap(play, R.id.imgPlay);
		assertEquals(2, count(camera, 794));
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// The first frame on channel 3 sets the resolution text to width x height.
		camera.deliverFrame(3, frame);
		idle();
		assertEquals("64x48", play.resolutionText.getText().toString());

		// A 795 reply of ints(0, 0) moves playState to 2.
		camera.deliverIOCtrl(0, 795, ints(0, 0));
		idle();
		assertEquals(2, play.playState);
		// Back followed by destroy sends only one more 794, the third.
		play.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		play.onDestroy();
		assertEquals(3, count(camera, 794));
		// The closed screen no longer takes the camera's replies.
		camera.deliverIOCtrl(0, 795, ints(16, 3));
		idle();
		// A channel sent to the closed screen is not taken, so channelIndex stays -1.
		assertEquals(-1, play.channelIndex);

		PlaybackActivity unanswered = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
		// With no 795 reply, five seconds later the record-timeout toast appears.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(unanswered.getString(R.string.tips_play_record_timeout), ShadowToast.getTextOfLatestToast());
	}
}
