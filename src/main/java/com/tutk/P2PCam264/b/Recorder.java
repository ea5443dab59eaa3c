/*
 * Wraps one MediaRecorder and keeps its own RecorderState, because failures are caught and turned
 * into FAILED rather than thrown to the caller.
 */
package com.tutk.P2PCam264.b;

import android.media.MediaRecorder;

import java.io.File;

/**
 * Records a short sound clip from the microphone to a file, for the sound detection screen.
 */
public final class Recorder
{
	private final MediaRecorder recorder;
	private RecorderState state = RecorderState.IDLE;

	private Recorder(MediaRecorder recorder)
	{
		this.recorder = recorder;
	}

	/** A new recorder, or null when the platform has none to give. */
	public static Recorder create()
	{
		try
		{
			return new Recorder(new MediaRecorder());
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	public RecorderState getState()
	{
		return state;
	}

	/** Starts recording to file; a device that refuses leaves the recorder failed. */
	public void start(File file)
	{
		try
		{
			// MediaRecorder needs the source, format, encoder and file set in this order before
			// prepare and start; any exception in the chain leaves the state FAILED.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getPath());
			recorder.prepare();
			recorder.start();
			state = RecorderState.RECORDING;
		}
		catch (Exception e)
		{
			state = RecorderState.FAILED;
		}
	}

	public void stop()
	{
		try
		{
			// MediaRecorder.stop throws a RuntimeException when it fails, and the state then
			// becomes FAILED instead of IDLE.
			recorder.stop();
			state = RecorderState.IDLE;
		}
		catch (RuntimeException e)
		{
			state = RecorderState.FAILED;
		}
	}

	public void reset()
	{
		recorder.reset();
	}

	public void release()
	{
		recorder.release();
	}
}
