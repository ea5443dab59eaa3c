package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

/**
 * Shows a timeout toast on the TemperatureMonitor screen, then clears the pending action.
 */
final class TemperatureTimeoutRunnable
  implements Runnable
{
  final TemperatureMonitor monitor;

  TemperatureTimeoutRunnable(TemperatureMonitor monitor)
  {
    this.monitor = monitor;
  }

  @Override
  public final void run()
  {
    ToastUtils.makeToast(monitor, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
    monitor.clearPendingAction(monitor.pendingAction);
  }
}
