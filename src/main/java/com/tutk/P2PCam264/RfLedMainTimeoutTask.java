/*
 * Runs when a main LED request gets no reply in time: it shows a long timeout toast, hides the
 * progress display and resets the pending mask.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class RfLedMainTimeoutTask implements Runnable
{
  final RfLedMainActivity activity;
  
  RfLedMainTimeoutTask(RfLedMainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    ToastUtils.makeToast(this.activity, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
    RfLedMainActivity.hideProgress(this.activity);
    RfLedMainActivity.resetPendingMask(this.activity);
  }
}
