/*
 * Applies the choice made in the audio-mode dialog to the live camera session: mute, listen or
 * speak. Each choice stops the opposite audio direction before starting its own, stores the result
 * in the activity's isListening and isSpeaking flags, swaps the audio button icon, and then closes
 * the dialog.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.ahoku.smartocam.R;

final class AudioModeClickListener implements AdapterView.OnItemClickListener {
	
	final LiveViewActivity activity;
	final AlertDialog dialog;

	AudioModeClickListener(LiveViewActivity parent, AlertDialog dialog) {
		
		activity = parent;
		this.dialog = dialog;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// With no session, nothing changes and the dialog stays open.
		if (activity.cameraSession != null) {
			// Without Listen in the menu, the item after Mute is Speak.
			if (position == 1 && (activity.cameraSession.getChannelServiceType(0) & 1L) != 0L)
				position = 2;
			// Only one direction is active at a time, so listening first stops speaking and
			// speaking first stops listening.
			if (position == 1) {
				activity.cameraSession.stopSpeaking(activity.cameraChannel);
				activity.cameraSession.startListening(activity.cameraChannel);

				activity.isListening = true;
				activity.isSpeaking = false;

				activity.audioButton.setImageResource(R.drawable.live_view_audio_speaker);
			} else if (position == 2) {
				activity.cameraSession.stopListening(activity.cameraChannel);
				activity.cameraSession.startSpeaking(activity.cameraChannel);

				activity.isListening = false;
				activity.isSpeaking = true;

				activity.audioButton.setImageResource(R.drawable.live_view_audio_microphone);
			} else if (position == 0) {
				activity.cameraSession.stopListening(activity.cameraChannel);
				activity.cameraSession.stopSpeaking(activity.cameraChannel);

				activity.isListening = activity.isSpeaking = false;
				activity.audioButton.setImageResource(R.drawable.live_view_audio_mute);
			}
			// Any other position still closes the dialog without touching audio.
			dialog.dismiss();
		}
	}
}
