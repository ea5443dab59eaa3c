/*
 * Runs when a schedule request gets no reply in time: it shows a long timeout toast, hides the
 * progress display and resets the pending mask.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class RfLedScheduleTimeoutTask implements Runnable
{
  final RfLedScheduleActivity activity;
  
  RfLedScheduleTimeoutTask(RfLedScheduleActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    ToastUtils.makeToast(this.activity, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
    RfLedScheduleActivity.hideProgress(this.activity);
    RfLedScheduleActivity.resetPendingMask(this.activity);
  }
}
