/*
 * Reports a ThermalDetection request that did not complete. pendingCommand selects the set of
 * warnings, and the two flags select the side that is missing. A false pendingDisable points at
 * the high reply, and a false pendingEnable points at the low one. After the toast it restores the
 * screen and clears the flags.
 */
package com.tutk.P2PCam264;

import android.widget.Toast;

import com.ahoku.smartocam.R;

final class ThermalDetectionStatusRunnable
  implements Runnable
{
  final ThermalDetection detection;

  ThermalDetectionStatusRunnable(ThermalDetection detection)
  {
    this.detection = detection;
  }

  @Override
  public final void run()
  {
    // Warn about whichever of the high and low requests did not complete
    int messageId;
    switch (detection.pendingCommand)
    {
    case 0:
      // Example: with pendingDisable true and pendingEnable false, the first test fails, the
      // second fails, and the low warning is chosen. Every command uses this same three-way
      // choice.
      if (!detection.pendingDisable && !detection.pendingEnable)
        messageId = R.string.thermal_detection_get_high_low_warnning;
      else if (!detection.pendingDisable)
        messageId = R.string.thermal_detection_get_high_warnning;
      else
        messageId = R.string.thermal_detection_get_low_warnning;
      ToastUtils.makeToast(detection, messageId, Toast.LENGTH_LONG).show();
      // Uses the same refresh-then-clear order as the completed path in ThermalDetectionHandler.
      ThermalDetection.refreshDetectionStatus(detection);
      ThermalDetection.clearPendingFlags(detection);
      break;
    case 1:
      if (!detection.pendingDisable && !detection.pendingEnable)
        messageId = R.string.thermal_detection_set_high_low_warnning;
      else if (!detection.pendingDisable)
        messageId = R.string.thermal_detection_set_high_warnning;
      else
        messageId = R.string.thermal_detection_set_low_warnning;
      ToastUtils.makeToast(detection, messageId, Toast.LENGTH_LONG).show();
      // Cases 1 and 3 call hideProgress here rather than refreshDetectionStatus. This matches
      // case 1 in the handler, whose success also calls hideProgress.
      ThermalDetection.hideProgress(detection);
      ThermalDetection.clearPendingFlags(detection);
      break;
    case 2:
      if (!detection.pendingDisable && !detection.pendingEnable)
        messageId = R.string.thermal_detection_enable_high_low_warnning;
      else if (!detection.pendingDisable)
        messageId = R.string.thermal_detection_enable_high_warnning;
      else
        messageId = R.string.thermal_detection_enable_low_warnning;
      ToastUtils.makeToast(detection, messageId, Toast.LENGTH_LONG).show();
      ThermalDetection.refreshDetectionStatus(detection);
      ThermalDetection.clearPendingFlags(detection);
      break;
    case 3:
      if (!detection.pendingDisable && !detection.pendingEnable)
        messageId = R.string.thermal_detection_disable_high_low_warnning;
      else if (!detection.pendingDisable)
        messageId = R.string.thermal_detection_disable_high_warnning;
      else
        messageId = R.string.thermal_detection_disable_low_warnning;
      ToastUtils.makeToast(detection, messageId, Toast.LENGTH_LONG).show();
      ThermalDetection.hideProgress(detection);
      ThermalDetection.clearPendingFlags(detection);
      break;
    default:
      // Any other pendingCommand shows nothing and leaves the flags as they are.
      break;
    }
  }
}
