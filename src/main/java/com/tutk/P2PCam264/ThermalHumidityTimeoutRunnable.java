package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

/**
 * Shows a timeout toast on the ThermalHumidityDetector screen, then finishes the pending request.
 */
final class ThermalHumidityTimeoutRunnable
  implements Runnable
{
  final ThermalHumidityDetector detector;

  ThermalHumidityTimeoutRunnable(ThermalHumidityDetector detector)
  {
    this.detector = detector;
  }

  @Override
  public final void run()
  {
    ToastUtils.makeToast(detector, R.string.IOTC_ER_TIMEOUT, Toast.LENGTH_LONG).show();
    ThermalHumidityDetector.finishPendingRequest(detector, detector.pendingRequest);
  }
}
