/*
 * Periodic sensor request for ThermalHumidityDetector. It sends a reading request for unitId only
 * while the session is connected, and on every run it schedules detector.statusQueryTask on
 * messageHandler, connected or not.
 */
package com.tutk.P2PCam264;

import com.tutk.IOTC.AVIOCTRLDEFs;

final class ThermalHumidityPollTask
  implements Runnable
{
  final ThermalHumidityDetector detector;

  ThermalHumidityPollTask(ThermalHumidityDetector detector)
  {
    this.detector = detector;
  }

  @Override
  public final void run()
  {
    if ((detector.session != null) && (detector.session.isSessionConnected()))
    {
      detector.session.sendIOCtrl(0, -16776701, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(4, detector.unitId, 0, 0, 0, 0, 0));
    }
    // Poll the sensor again every 15 seconds
    detector.messageHandler.postDelayed(detector.statusQueryTask, 15000L);
  }
}
