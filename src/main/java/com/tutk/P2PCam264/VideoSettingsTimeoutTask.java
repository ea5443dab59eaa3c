/*
 * Runs when a video-settings request gets no reply in time: it shows a long timeout toast and
 * refreshes the VideoSettings view.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class VideoSettingsTimeoutTask implements Runnable	{
	
	final VideoSettings settings;
	
	VideoSettingsTimeoutTask(VideoSettings videoSettings) {
		this.settings = videoSettings;		
	}
	
	 public final void run() {
	    ToastUtils.makeToast(this.settings, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
	    VideoSettings.refreshView(this.settings);
	  }
}
