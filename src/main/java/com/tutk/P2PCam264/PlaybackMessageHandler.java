/*
 * Copies the stream statistics from the message bundle into the activity's text views. Turns
 * play-record replies into session calls, monitor attachment, and changes to the activity's
 * playState (0 stopped, 1 playing, 2 paused) and channelIndex (-1 when no channel is open). Each
 * state change ends with updatePlayButton, so the button follows playState.
 */
package com.tutk.P2PCam264;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.Packet;

/**
 * Handles PlaybackActivity's messages: the stream statistics (99) and the camera's replies to the
 * play-record command (794). The reply, 795, carries the command it answers as an int at 0 and its
 * result as an int at 4: for start (16) the channel the recording plays on, negative when the
 * camera cannot play it. Pause (0) toggles between playing and paused; stop (1) and end (7) close
 * the channel.
 */
final class PlaybackMessageHandler extends Handler
{
	static final int PLAY_RECORD_REPLY = 795;
	static final int COMMAND_PAUSE = 0;
	static final int COMMAND_STOP = 1;
	static final int COMMAND_END = 7;
	static final int COMMAND_START = 16;

	final PlaybackActivity activity;

	PlaybackMessageHandler(PlaybackActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		Bundle bundle = msg.getData();
		byte[] data = bundle.getByteArray("data");
		if (msg.what == 99)
		{
			// Each view is checked for null, so a layout that lacks some of them still gets the
			// others.
			if (activity.resolutionText != null)
				activity.resolutionText.setText(activity.frameWidth + "x" + activity.frameHeight);
			if (activity.frameRateText != null)
				activity.frameRateText.setText(String.valueOf(bundle.getInt("videoFPS")));
			if (activity.bitRateText != null)
				activity.bitRateText.setText(String.valueOf(bundle.getLong("videoBPS")));
			if (activity.frameCountText != null)
				activity.frameCountText.setText(String.valueOf(bundle.getInt("frameCount")));
			if (activity.incompleteFrameCountText != null)
				activity.incompleteFrameCountText.setText(String.valueOf(bundle.getInt("inCompleteFrameCount")));
			return;
		}
		// Replies shorter than 8 bytes are dropped, because two little-endian ints are read, at
		// offsets 0 and 4.
		if (msg.what != PLAY_RECORD_REPLY || data == null || data.length < 8)
			return;
		int command = Packet.byteArrayToInt_Little(data, 0);
		int result = Packet.byteArrayToInt_Little(data, 4);
		CameraSession session = activity.session;
		switch (command)
		{
			case COMMAND_START:
				// With a negative result nothing opens and playState stays as it was.
				if (result >= 0)
				{
					// Recorded first, so a later stop or end reply tears down this same channel.
					activity.channelIndex = result;
					session.start(result, activity.viewAccount, activity.viewPassword);
					session.startShow(result);
					if (activity.audioEnabled == 1)
						session.startListening(result);
					activity.monitor.attachCamera(session, result);
					activity.playState = 1;
					activity.updatePlayButton();
				}
				break;
			case COMMAND_PAUSE:
				// 1 becomes 2 and any other value becomes 1; a pause reply while stopped (0)
				// therefore sets playing.
				activity.playState = activity.playState == 1 ? 2 : 1;
				activity.updatePlayButton();
				break;
			case COMMAND_STOP:
			case COMMAND_END:
				// With no channel open (-1) the session calls are skipped, but the monitor is
				// still detached and the state reset, so a repeated stop or end only resets the
				// state again.
				if (activity.channelIndex >= 0)
				{
					// Teardown runs in the reverse of the start order: listening, then show, then
					// the channel.
					session.stopListening(activity.channelIndex);
					session.stopShow(activity.channelIndex);
					session.stop(activity.channelIndex);
				}
				activity.monitor.deattachCamera();
				activity.channelIndex = -1;
				activity.playState = 0;
				activity.updatePlayButton();
				break;
		}
	}
}
