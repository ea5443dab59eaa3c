/*
 * Runs the sound-detection screen for one camera session. onCreate finds the session, prepares a
 * Recorder and a clip file in the cache directory, and asks the camera for two values behind a 25
 * s busy overlay. Replies go through receiveIOCtrlData to VoxResponseHandler, keyed by IOCtrl
 * type. Confirm sends the sensitivity bar's value. The record button toggles a clip that stops
 * itself after 10 s and, unless recording failed, is uploaded over CGI, with the result delivered
 * to VoxDetectionHandler.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.b.Recorder;
import com.tutk.P2PCam264.b.RecorderState;
import com.tutk.P2PCam264.util.CgiController;

import java.io.File;

/**
 * A camera's sound detection (from the device list's long-press menu): the sensitivity is read
 * and set, and, where the camera has an SD card, a clip of at most 10 s is recorded and uploaded to
 * it.
 */
public class VoxDetection extends Activity implements IRegisterIOTCListener, View.OnClickListener, View.OnTouchListener
{
	static final long TIMEOUT_MS = 25000;
	static final long RECORDING_LIMIT_MS = 10000;

	CameraSession camera;
	ProgressBar progressBar;
	Button recordButton;
	Recorder recorder;
	/** The clip's file. */
	File storage;
	private View progressContainer;
	private final Handler responseHandler = new VoxResponseHandler(this);
	private final Handler uploadHandler = new VoxDetectionHandler(this);
	private final Runnable timeoutTask = new VoxTimeoutTask(this);
	private final Runnable recordingTask = new VoxRecordingTask(this);
	/**
	 * Stops the clip automatically; it is posted on responseHandler, so clearing that handler in
	 * onDestroy also drops it.
	 */
	private final Runnable limitTask = this::stopRecording;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vox_detection);
		String uuid = getIntent().getStringExtra("key_uuid");
		String uid = getIntent().getStringExtra("key_uid");
		for (CameraSession session : MainActivity.cameraList)
		{
			if (session.getUuid().equalsIgnoreCase(uuid) && session.getUid().equalsIgnoreCase(uid))
				camera = session;
		}
		progressBar = (ProgressBar) findViewById(R.id.vox_detection_sensitivity);
		recordButton = (Button) findViewById(R.id.vox_detection_record);
		progressContainer = findViewById(R.id.vox_detection_progressbar_container);
		progressContainer.setOnTouchListener(this);
		// The record button starts hidden, and when no Recorder could be made it also ignores
		// clicks.
		recordButton.setVisibility(View.INVISIBLE);
		recordButton.setOnClickListener(this);
		findViewById(R.id.vox_detection_confirm).setOnClickListener(this);
		findViewById(R.id.vox_detection_cancel).setOnClickListener(this);
		// Every clip is written to this one path in the cache directory.
		storage = new File(getCacheDir(), "vox.3gp");
		recorder = Recorder.create();
		if (recorder == null)
			recordButton.setClickable(false);

		camera.registerIOTCListener(this);
		setRecording(true);
		camera.sendIOCtrl(0, -16777198, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
		camera.sendIOCtrl(0, -16777194, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(0));
	}

	@Override
	protected void onDestroy()
	{
		// A null token removes every pending message and callback from both handlers, including
		// the timeout and the 10 s limit.
		responseHandler.removeCallbacksAndMessages(null);
		uploadHandler.removeCallbacksAndMessages(null);
		camera.unregisterIOTCListener(this);
		if (recorder != null)
			recorder.release();
		super.onDestroy();
	}

	/** The busy overlay, while the camera answers or a clip uploads; 25 s at most. */
	void setRecording(boolean busy)
	{
		// Cancelling first keeps at most one timeout pending and restarts the 25 s count on each
		// call.
		responseHandler.removeCallbacks(timeoutTask);
		progressContainer.setVisibility(busy ? View.VISIBLE : View.GONE);
		if (busy)
			responseHandler.postDelayed(timeoutTask, TIMEOUT_MS);
	}

	/** Ends the recording; a clip recorded without failure goes to the camera's SD card. */
	private void stopRecording()
	{
		// Cancelling the limit means a manual stop is not followed by a second stop at 10 s.
		responseHandler.removeCallbacks(limitTask);
		// The failure is read before recordingTask runs, so the upload decision depends on how the
		// recording went, not on the state the task leaves behind.
		boolean failed = recorder.getState() == RecorderState.FAILED;
		recordingTask.run();
		if (!failed)
			CgiController.getInstance().uploadClip(storage, uploadHandler.obtainMessage(10003));
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.vox_detection_record)
		{
			// A tap while recording ends the clip early; otherwise the tap starts a new one.
			if (recorder.getState() == RecorderState.RECORDING)
			{
				stopRecording();
			}
			else
			{
				recorder.start(storage);
				recordButton.setText(R.string.vox_detection_stop_recording_btn_txt);
				// If start fails, the limit still fires after 10 s; stopRecording then finds
				// FAILED and skips the upload.
				responseHandler.postDelayed(limitTask, RECORDING_LIMIT_MS);
			}
		}
		else if (id == R.id.vox_detection_confirm)
		{
			setRecording(true);
			// The bar's current progress is sent unchanged, and the overlay stays up until a reply
			// arrives or the timeout runs.
			camera.sendIOCtrl(0, -16777202, AVIOCTRLDEFs.SMsgAVIoctrlSBTReq.parseContent(progressBar.getProgress()));
		}
		else
		{
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Consuming every touch on the overlay blocks the controls beneath it while the screen is
		// busy.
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
		// Replies from any session other than this activity's are ignored, compared by reference.
		if (camera != this.camera)
			return;
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		// The message's what is the IOCtrl type and the payload goes under "data", so
		// VoxResponseHandler can tell replies apart.
		Message msg = responseHandler.obtainMessage(type);
		msg.setData(bundle);
		responseHandler.sendMessage(msg);
	}
}
