/*
 * Tracks the two replies of each ThermalDetection request. pendingDisable marks a successful reply
 * on the side that carries highThreshold, and pendingEnable marks the side that carries
 * lowThreshold. Each reply sets its own flag and does the completion work only if the other flag
 * is already set. That way the work runs once, when the second reply arrives, in either order.
 * Under pendingCommand, 1 hides progress and finishes the screen, while 2 and 3 set
 * detectionEnabled and refresh the status. The two threshold replies refresh without checking
 * pendingCommand.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;

import com.tutk.IOTC.Packet;

final class ThermalDetectionHandler extends Handler
{
  final ThermalDetection detection;

  ThermalDetectionHandler(ThermalDetection detection)
  {
    this.detection = detection;
  }

  @Override
  public final void handleMessage(Message message)
  {
    byte[] data = message.getData().getByteArray("data");
    switch (message.what)
    {
    case -16777181:
      if (Packet.byteArrayToInt_Little(data) == 0)
      {
        // Set before the switch, so later replies see this side as done.
        detection.pendingDisable = true;
        switch (detection.pendingCommand)
        {
        // If pendingEnable is still false, nothing more happens here and the other reply does the
        // completion work.
        case 1:
          if (detection.pendingEnable)
          {
            ThermalDetection.hideProgress(detection);
            detection.finish();
          }
          break;
        case 2:
          // Unlike command 3, command 2 sets detectionEnabled as soon as either reply succeeds,
          // before the pair is complete.
          detection.detectionEnabled = true;
          if (detection.pendingEnable)
          {
            ThermalDetection.refreshDetectionStatus(detection);
            ThermalDetection.clearPendingFlags(detection);
          }
          break;
        case 3:
          if (detection.pendingEnable)
          {
            detection.detectionEnabled = false;
            ThermalDetection.refreshDetectionStatus(detection);
            ThermalDetection.clearPendingFlags(detection);
          }
          break;
        default:
          break;
        }
        break;
      }
      // A failed reply clears its flag, so the pair does not complete here and
      // ThermalDetectionStatusRunnable can name this side in its warning.
      detection.pendingDisable = false;
      break;
    case -16777179:
      if (Packet.byteArrayToInt_Little(data) == 0)
      {
        detection.pendingEnable = true;
        switch (detection.pendingCommand)
        {
        case 1:
          if (detection.pendingDisable)
          {
            ThermalDetection.hideProgress(detection);
            detection.finish();
          }
          break;
        case 2:
          detection.detectionEnabled = true;
          if (detection.pendingDisable)
          {
            ThermalDetection.refreshDetectionStatus(detection);
            ThermalDetection.clearPendingFlags(detection);
          }
          break;
        case 3:
          if (detection.pendingDisable)
          {
            detection.detectionEnabled = false;
            ThermalDetection.refreshDetectionStatus(detection);
            ThermalDetection.clearPendingFlags(detection);
          }
          break;
        default:
          break;
        }
        break;
      }
      detection.pendingEnable = false;
      break;
    case -16777178:
      // These replies have no status check. Offsets 0, 4 and 8 hold the alarm flag, the enabled
      // flag and the threshold.
      detection.motionAlarmOn = (Packet.byteArrayToInt_Little(data, 0) != 0);
      // The enabled flag is ORed in, so a zero here leaves an earlier true value unchanged.
      detection.detectionEnabled = (Packet.byteArrayToInt_Little(data, 4) != 0) | detection.detectionEnabled;
      detection.highThreshold = Packet.byteArrayToInt_Little(data, 8);
      detection.pendingDisable = true;
      if (detection.pendingEnable)
      {
        ThermalDetection.refreshDetectionStatus(detection);
        ThermalDetection.clearPendingFlags(detection);
      }
      break;
    case -16777177:
      detection.motionAlarmOn = (Packet.byteArrayToInt_Little(data, 0) != 0);
      detection.detectionEnabled = (Packet.byteArrayToInt_Little(data, 4) != 0) | detection.detectionEnabled;
      detection.lowThreshold = Packet.byteArrayToInt_Little(data, 8);
      detection.pendingEnable = true;
      if (detection.pendingDisable)
      {
        ThermalDetection.refreshDetectionStatus(detection);
        ThermalDetection.clearPendingFlags(detection);
      }
      break;
    default:
      break;
    }
  }
}
