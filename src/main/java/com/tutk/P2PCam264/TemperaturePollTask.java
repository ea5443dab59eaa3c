/*
 * Periodic temperature request for TemperatureMonitor. It sends a reading request for selectedUnit
 * only while the session is connected, and it reschedules monitor.pollTask whether or not a
 * request was sent.
 */
package com.tutk.P2PCam264;

import com.tutk.IOTC.AVIOCTRLDEFs;

final class TemperaturePollTask
  implements Runnable
{
  final TemperatureMonitor monitor;

  TemperaturePollTask(TemperatureMonitor monitor)
  {
    this.monitor = monitor;
  }

  @Override
  public final void run()
  {
    if ((monitor.session != null) && (monitor.session.isSessionConnected()))
    {
      monitor.session.sendIOCtrl(0, -16776701, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(14, monitor.selectedUnit, 0, 0, 0, 0, 0));
    }
    // Poll the temperature again every 15 seconds
    monitor.handler.postDelayed(monitor.pollTask, 15000L);
  }
}
