/*
 * Lists one camera's events. On opening it finds the session by uuid and UID, registers as its
 * listener and searches the past 12 hours; the search button opens SearchEventActivity, whose
 * result starts a new search. Each search clears the list, sends one request and arms a 180 s
 * timeout. Replies come back through receiveIOCtrlData, are queued on handler and parsed by
 * addEvents on the main thread, which appends records until a reply marked last arrives.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * A camera's events in a time range (the last 12 hours at first; the search button picks another
 * through SearchEventActivity).
 *
 * The event list travels in the camera protocol's standard range:
 * request 792 (LIST_EVENT): int channel @0, start time @4 and stop time @12 (8-byte STimeDay,
 * UTC each), event type byte @20 (0 for all), status byte @21, two reserved bytes; 24 bytes.
 * reply 793: int channel @0, int total @4, byte index @8, byte end flag @9 (1 on the last reply),
 * byte count @10, a reserved byte, then count records of 12 bytes from @12: STimeDay @0, event
 * type byte @8, status byte @9 (0 unread), event parameter as a little-endian short @10.
 */
public class EventListActivity extends Activity implements IRegisterIOTCListener, View.OnClickListener
{
	static final int LIST_EVENT_REQUEST = 792;
	static final int LIST_EVENT_REPLY = 793;
	static final int RECORD_SIZE = 12;
	/**
	 * 180000 ms, that is 3 minutes, after which a search with no final reply reports no result.
	 */
	static final long SEARCH_TIMEOUT_MS = 180000;

	final List<EventInfo> eventList = new ArrayList<EventInfo>();
	String devUID;
	CameraSession camera;
	private int channel;
	private EventListAdapter adapter;
	private TextView statusText;
	/**
	 * The handler is created with the activity on the main thread, so every reply is parsed there.
	 * Types other than 793 are ignored.
	 */
	private final Handler handler = new Handler(msg -> {
		if (msg.what == LIST_EVENT_REPLY)
			addEvents(msg.getData().getByteArray("data"));
		return true;
	});
	/**
	 * Only reports no result: records already added stay listed, and later replies are still
	 * appended.
	 */
	private final Runnable timeoutTask = () -> showStatus(R.string.tips_search_event_no_result);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_list_activity);
		String uuid = getIntent().getStringExtra("dev_uuid");
		devUID = getIntent().getStringExtra("dev_uid");
		channel = getIntent().getIntExtra("camera_channel", 0);
		for (CameraSession session : MainActivity.cameraList)
		{
			if (session.getUuid().equalsIgnoreCase(uuid) && session.getUid().equalsIgnoreCase(devUID))
				camera = session;
		}
		adapter = new EventListAdapter(this, this);
		((ListView) findViewById(R.id.event_list_view)).setAdapter(adapter);
		statusText = (TextView) findViewById(R.id.event_list_status);
		findViewById(R.id.event_list_search).setOnClickListener(this);
		camera.registerIOTCListener(this);

		// Both ends are taken in UTC, to match the UTC times the request carries. start is a
		// clone, so moving it back 12 hours leaves stop at the current time.
		Calendar stop = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Calendar start = (Calendar) stop.clone();
		start.add(Calendar.HOUR_OF_DAY, -12);
		search(0, start.getTimeInMillis(), stop.getTimeInMillis());
	}

	@Override
	protected void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
		camera.unregisterIOTCListener(this);
		super.onDestroy();
	}

	private static byte[] timeDay(long millis)
	{
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(millis);
		// Calendar months run 0 to 11, hence the +1. DAY_OF_WEEK runs from 1 (Sunday) to 7, so the
		// weekday passed is 0 for Sunday up to 6.
		return AVIOCTRLDEFs.STimeDay.parseContent(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	/** Asks the camera for the events of a type (0 for all) between two times, in ms. */
	final void search(int eventType, long startTime, long stopTime)
	{
		eventList.clear();
		adapter.notifyDataSetChanged();
		// Only 21 of the 24 bytes are written (4 + 8 + 8 + 1); the status byte and the reserved
		// pair stay zero from allocation.
		ByteBuffer request = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
		request.putInt(channel).put(timeDay(startTime)).put(timeDay(stopTime)).put((byte) eventType);
		// The list is cleared before this check, so a search on a disconnected camera leaves an
		// empty list with the disconnect status.
		if (!camera.isSessionConnected())
		{
			showStatus(R.string.connstus_disconnect);
			return;
		}
		showStatus(R.string.txtLoadEventList);
		// Replacing any earlier timeout keeps one pending, so a new search restarts the 180 s.
		handler.removeCallbacks(timeoutTask);
		handler.postDelayed(timeoutTask, SEARCH_TIMEOUT_MS);
		camera.sendIOCtrl(0, LIST_EVENT_REQUEST, request.array());
	}

	private void addEvents(byte[] data)
	{
		// A reply shorter than the 12-byte header has no records to read, and it is dropped
		// without touching the list or the timeout.
		if (data == null || data.length < 12)
			return;
		boolean last = data[9] == 1;
		int count = data[10] & 0xff;
		// The loop stops at count or at the last whole record, whichever comes first. With count 3
		// and a 40-byte reply, the records at 12 and 24 fit (ending at 24 and 36), but the one at
		// 36 would end at 48, so only two are added.
		for (int i = 0; i < count && 12 + (i + 1) * RECORD_SIZE <= data.length; i++)
		{
			int at = 12 + i * RECORD_SIZE;
			eventList.add(new EventInfo(data[at + 8] & 0xff, new AVIOCTRLDEFs.STimeDay(data, at), data[at + 9] & 0xff, Packet.byteArrayToShort_Little(data, at + 10) & 0xffff));
		}
		adapter.notifyDataSetChanged();
		// Only the last reply settles the status; earlier replies just grow the list.
		if (last)
		{
			handler.removeCallbacks(timeoutTask);
			if (eventList.isEmpty())
				showStatus(R.string.tips_search_event_no_result);
			else
				statusText.setVisibility(View.GONE);
		}
	}

	private void showStatus(int text)
	{
		statusText.setText(text);
		statusText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(this, SearchEventActivity.class);
		intent.putExtra("dev_uid", devUID);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK)
			search(data.getIntExtra("event_type", 0), data.getLongExtra("start_time", 0), data.getLongExtra("stop_time", 0));
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp)
	{
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount)
	{
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode)
	{
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode)
	{
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data)
	{
		if (camera != this.camera)
			return;
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		Message msg = handler.obtainMessage(type);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
