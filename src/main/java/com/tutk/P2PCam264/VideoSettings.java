/*
 * Edits one camera's video settings over its IOTC session. onCreate finds the session in
 * MainActivity.cameraList, hides every rate group, registers for IOCtrl callbacks and sends the
 * first request behind a 25 s busy overlay. receiveIOCtrlData passes each reply for this camera to
 * VideoSettingsHandler as a message keyed by its IOCtrl type. The static refreshView,
 * updateResolution and applyResolution take the activity as an argument and set its radio groups.
 * Whichever resolution is checked decides which single pair of bit-rate and frame-rate groups is
 * visible.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.util.HdBitRate;
import com.tutk.P2PCam264.util.HdFrameRate;
import com.tutk.P2PCam264.util.QvgaBitRate;
import com.tutk.P2PCam264.util.QvgaFrameRate;
import com.tutk.P2PCam264.util.VgaBitRate;
import com.tutk.P2PCam264.util.VgaFrameRate;
import com.tutk.P2PCam264.util.VideoResolution;

/**
 * A camera's video settings (request 2 from its settings grid): resolution with its bit rate and
 * frame rate, and the power frequency, night mode and mirror the camera reports. OK sends the
 * resolution triple; once the camera takes it, the result asks for a reconnect.
 */
public class VideoSettings extends Activity implements IRegisterIOTCListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener
{
	/**
	 * How long the busy overlay waits for a reply before timeoutTask runs; showProgress arms it
	 * each time the overlay is shown.
	 */
	static final long TIMEOUT_MS = 25000;

	CameraSession camera;
	RadioGroup resolutionGroup;
	RadioGroup qvgaBitRateGroup;
	RadioGroup qvgaFrameRateGroup;
	RadioGroup vgaBitRateGroup;
	RadioGroup vgaFrameRateGroup;
	RadioGroup hdBitRateGroup;
	RadioGroup hdFrameRateGroup;
	RadioGroup powerFrequencyGroup;
	/** Vendor cameras take the resolution codes 0-2 as they are; others take them shifted by 3. */
	boolean useLegacyCodes;
	boolean mirrorEnabled;
	boolean nightMode;
	private View progressContainer;
	/**
	 * Replies, the confirm step and the timeout all run through this one handler, so they are
	 * processed one after another in its queue.
	 */
	private final Handler handler = new VideoSettingsHandler(this);
	private final Runnable timeoutTask = new VideoSettingsTimeoutTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_settings);
		String uuid = getIntent().getStringExtra("key_uuid");
		String uid = getIntent().getStringExtra("key_uid");
		// Every session is compared, ignoring case on both UUID and UID; if several match, the
		// last one in the list wins.
		for (CameraSession session : MainActivity.cameraList)
		{
			if (session.getUuid().equalsIgnoreCase(uuid) && session.getUid().equalsIgnoreCase(uid))
				camera = session;
		}
		useLegacyCodes = camera.isSupportedVendor();
		resolutionGroup = (RadioGroup) findViewById(R.id.video_settings_resolution);
		qvgaBitRateGroup = (RadioGroup) findViewById(R.id.video_settings_bit_rate_qvga);
		qvgaFrameRateGroup = (RadioGroup) findViewById(R.id.video_settings_frame_rate_qvga);
		vgaBitRateGroup = (RadioGroup) findViewById(R.id.video_settings_bit_rate_vga);
		vgaFrameRateGroup = (RadioGroup) findViewById(R.id.video_settings_frame_rate_vga);
		hdBitRateGroup = (RadioGroup) findViewById(R.id.video_settings_bit_rate_hd);
		hdFrameRateGroup = (RadioGroup) findViewById(R.id.video_settings_frame_rate_hd);
		powerFrequencyGroup = (RadioGroup) findViewById(R.id.video_settings_power_frequency);
		progressContainer = findViewById(R.id.video_settings_progressbar_container);
		progressContainer.setOnTouchListener(this);
		resolutionGroup.setOnCheckedChangeListener(this);
		findViewById(R.id.video_settings_confirm).setOnClickListener(this);
		findViewById(R.id.video_settings_cancel).setOnClickListener(this);
		// Passing null checks nothing and hides all six rate groups until the camera's answer has
		// been shown.
		updateResolution(this, null);

		// The listener is registered before the request goes out, so the reply has somewhere to
		// arrive.
		camera.registerIOTCListener(this);
		showProgress(true);
		camera.sendIOCtrl(0, -16777193, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
	}

	@Override
	protected void onDestroy()
	{
		// Dropping the pending timeout keeps it from running against a destroyed screen, and
		// unregistering stops further replies from reaching it.
		handler.removeCallbacks(timeoutTask);
		camera.unregisterIOTCListener(this);
		super.onDestroy();
	}

	private void showProgress(boolean show)
	{
		// Any earlier timeout is cancelled first, so at most one is pending, hiding leaves none,
		// and showing again restarts the full 25 s.
		handler.removeCallbacks(timeoutTask);
		progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show)
			handler.postDelayed(timeoutTask, TIMEOUT_MS);
	}

	/** Ends the wait and shows what was read: the checked resolution's groups, night and mirror. */
	static void refreshView(VideoSettings settings)
	{
		settings.showProgress(false);
		// Replaying the checked id through onCheckedChanged shows the groups of whatever
		// resolution is now checked; with no button checked the id is -1, nothing matches and
		// every group stays hidden.
		settings.onCheckedChanged(settings.resolutionGroup, settings.resolutionGroup.getCheckedRadioButtonId());
		((CheckBox) settings.findViewById(R.id.video_settings_night)).setChecked(settings.nightMode);
		((CheckBox) settings.findViewById(R.id.video_settings_mirror)).setChecked(settings.mirrorEnabled);
	}

	/** Checks the resolution (none when null) and shows only its bit-rate and frame-rate groups. */
	static void updateResolution(VideoSettings settings, VideoResolution resolution)
	{
		// A null resolution leaves the current check as it is; only the visibility changes.
		if (resolution != null)
			settings.resolutionGroup.check(resolution.getResourceId());
		// A group is visible only when its resolution is the one passed in, so null hides all six
		// and any resolution shows exactly one pair.
		settings.qvgaBitRateGroup.setVisibility(resolution == VideoResolution.QVGA ? View.VISIBLE : View.GONE);
		settings.qvgaFrameRateGroup.setVisibility(resolution == VideoResolution.QVGA ? View.VISIBLE : View.GONE);
		settings.vgaBitRateGroup.setVisibility(resolution == VideoResolution.VGA ? View.VISIBLE : View.GONE);
		settings.vgaFrameRateGroup.setVisibility(resolution == VideoResolution.VGA ? View.VISIBLE : View.GONE);
		settings.hdBitRateGroup.setVisibility(resolution == VideoResolution.HD ? View.VISIBLE : View.GONE);
		settings.hdFrameRateGroup.setVisibility(resolution == VideoResolution.HD ? View.VISIBLE : View.GONE);
	}

	/** Checks the bit rate and frame rate the camera reported for the resolution. */
	static void applyResolution(VideoSettings settings, VideoResolution resolution, int bitRate, int fps)
	{
		// Each enum is scanned in full, and the button whose value equals the reported one is
		// checked. A value that matches no entry leaves that group's check unchanged, and if two
		// entries shared a value the later one would end up checked. A VGA report touches only
		// vgaBitRateGroup and vgaFrameRateGroup.
		switch (resolution)
		{
			case QVGA:
				for (QvgaBitRate rate : QvgaBitRate.values())
					if (rate.getBitRate() == bitRate)
						settings.qvgaBitRateGroup.check(rate.getResourceId());
				for (QvgaFrameRate rate : QvgaFrameRate.values())
					if (rate.getFps() == fps)
						settings.qvgaFrameRateGroup.check(rate.getResourceId());
				break;
			case VGA:
				for (VgaBitRate rate : VgaBitRate.values())
					if (rate.getBitRate() == bitRate)
						settings.vgaBitRateGroup.check(rate.getResourceId());
				for (VgaFrameRate rate : VgaFrameRate.values())
					if (rate.getFps() == fps)
						settings.vgaFrameRateGroup.check(rate.getResourceId());
				break;
			case HD:
				for (HdBitRate rate : HdBitRate.values())
					if (rate.getBitRate() == bitRate)
						settings.hdBitRateGroup.check(rate.getResourceId());
				for (HdFrameRate rate : HdFrameRate.values())
					if (rate.getFps() == fps)
						settings.hdFrameRateGroup.check(rate.getResourceId());
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// The checked id is compared with every resolution's button; an id from no resolution, or
		// -1, leaves shown null.
		VideoResolution shown = null;
		for (VideoResolution resolution : VideoResolution.values())
			if (resolution.getResourceId() == checkedId)
				shown = resolution;
		updateResolution(this, shown);
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.video_settings_confirm)
		{
			// The overlay goes up first; the message only queues the confirm step for the handler,
			// which runs it after this click returns.
			showProgress(true);
			handler.sendEmptyMessage(-16777210);
		}
		else
		{
			// The only other view with this listener is Cancel, which closes the screen without
			// sending anything.
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning true consumes every touch on the overlay, so the controls beneath it can't be
		// used while a reply is pending.
		return true;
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
		// Only replies from this activity's own session are handled; the check compares
		// references, not UIDs.
		if (camera != this.camera)
			return;
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		// The IOCtrl type becomes the message's what and the payload travels under "data", which
		// is how the handler tells replies apart and reads them.
		Message msg = handler.obtainMessage(type);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
