/*
 * Runs when a recording-settings request gets no reply in time: it shows a long timeout toast and
 * hides the progress indicator.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class RecordingSettingsTimeoutTask implements Runnable
{
  final RecordingSettings settings;
  
  RecordingSettingsTimeoutTask(RecordingSettings settings)
  {
    this.settings = settings;
  }
  
  @Override
  public final void run()
  {
    ToastUtils.makeToast(this.settings, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
    this.settings.setProgressVisible(false);
  }
}
