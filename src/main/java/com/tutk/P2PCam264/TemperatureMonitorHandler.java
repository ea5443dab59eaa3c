/*
 * Applies device replies to the TemperatureMonitor screen, reading each payload from the "data"
 * byte array in the message bundle. Loading the settings is a chain driven by pendingAction. With
 * action 1 pending, a successful RF command reply sends the alarm request. The alarm reply clears
 * action 1, sets action 5 and sends another RF command. That command's success, now with action 5
 * pending, sends the threshold request, whose reply clears action 5 and fills both fields. Other
 * actions finish in the RF command reply itself, and readings only update the text view.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

final class TemperatureMonitorHandler extends Handler
{
  final TemperatureMonitor monitor;

  TemperatureMonitorHandler(TemperatureMonitor monitor)
  {
    this.monitor = monitor;
  }

  @Override
  public final void handleMessage(Message message)
  {
    byte[] data = message.getData().getByteArray("data");
    switch (message.what)
    {
    case -16776702:
      // Result of the RF command sent for the pending action
      if (data[2] == 0)
      {
        Log.i("IOT", "IOTYPE_SBT_IOT_RF_SET_COMMAD succeeded");
        switch (monitor.pendingAction)
        {
        case 1:
          Log.i("IOT", "P2P_IOT_RF_Get_Alarm");
          // The answer arrives as the alarm reply handled below, which clears action 1.
          monitor.session.sendIOCtrl(0, -16776698, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(14, monitor.selectedUnit, 0, 0, 0, 0, 0));
          break;
        case 2:
          Log.i("IOT", "P2P_IOT_RF_Set_Alarm");
          monitor.clearPendingAction(2);
          // Success confirms the toggle. On failure alarmEnabled is unchanged and the radios are
          // set back from it.
          monitor.alarmEnabled = !monitor.alarmEnabled;
          break;
        case 3:
          Log.i("IOT", "P2P_IOT_RF_Dev_Find");
          monitor.clearPendingAction(3);
          break;
        case 4:
        {
          Log.i("IOT", "P2P_IOT_RF_Remove_Dev_Unit");
          monitor.clearPendingAction(4);
          int unit = data[1] & 0xFF;
          ((IOTCamViewer)monitor.getApplication()).removeNickname(monitor.deviceInfo.uid, 14, unit);
          // Boxed so that extUnitList.remove(unitId) removes by value, not by position.
          Integer unitId = unit;
          // The index must be read before extUnitList changes, because unitList is removed from at
          // that same position.
          int index = monitor.extUnitList.indexOf(unitId);
          monitor.extUnitList.remove(unitId);
          monitor.unitList.remove(index);
          if (monitor.extUnitList.size() > 0)
          {
            ArrayAdapter adapter = new ArrayAdapter<>(monitor, R.layout.iot_spinner_unit_label, monitor.extUnitList);
            adapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
            monitor.unitSpinner.setAdapter(adapter);
            break;
          }
          // The last unit was removed, so the screen is closed.
          monitor.finish();
          break;
        }
        case 5:
          Log.i("IOT", "P2P_IOT_RF_Get_Setting");
          // The answer arrives as the threshold reply handled below, which clears action 5.
          monitor.session.sendIOCtrl(0, -16776699, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(14, monitor.selectedUnit, 0, 0, 0, 0, 0));
          break;
        case 6:
          Log.i("IOT", "P2P_IOT_RF_Set_Data");
          monitor.clearPendingAction(6);
          break;
        default:
          break;
        }
        // On success, cases 2, 3, 4 and 6 call clearPendingAction themselves. Cases 1 and 5 leave that
        // call to their follow-up reply.
        break;
      }
      Log.i("IOT", "IOTYPE_SBT_IOT_RF_SET_COMMAD failed");
      switch (monitor.pendingAction)
      {
      case 1:
        Log.i("IOT", "P2P_IOT_RF_Get_Alarm");
        ToastUtils.makeToast(monitor, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
        break;
      case 2:
        Log.i("IOT", "P2P_IOT_RF_Set_Alarm");
        ToastUtils.makeToast(monitor, R.string.iot_set_alarm_status_warning, Toast.LENGTH_LONG).show();
        if (monitor.alarmEnabled)
        {
          monitor.alarmEnableRadio.setChecked(true);
          break;
        }
        monitor.alarmDisableRadio.setChecked(true);
        break;
      case 3:
        Log.i("IOT", "P2P_IOT_RF_Dev_Find");
        break;
      case 4:
        Log.i("IOT", "P2P_IOT_RF_Remove_Dev_Unit");
        ToastUtils.makeToast(monitor, R.string.iot_remove_device_unit_warning, Toast.LENGTH_LONG).show();
        break;
      case 5:
        Log.i("IOT", "P2P_IOT_RF_Get_Setting");
        ToastUtils.makeToast(monitor, R.string.iot_get_temperature_threshold_warning, Toast.LENGTH_LONG).show();
        break;
      case 6:
        Log.i("IOT", "P2P_IOT_RF_Set_Data");
        ToastUtils.makeToast(monitor, R.string.iot_set_temperature_threshold_warning, Toast.LENGTH_LONG).show();
        break;
      default:
        break;
      }
      // Clears whatever action was pending after any failure, which also stops the loading chain
      // at the step that failed.
      monitor.clearPendingAction(monitor.pendingAction);
      break;
    case -16776701:
      Log.i("IOT", "IOTYPE_SBT_IOT_GET_DATA");
      // A failed reading keeps the previous text and shows no warning.
      if (data[2] == 0)
      {
        // Temperature in tenths of a degree Celsius; 32767 means no valid reading
        short value = Packet.byteArrayToShort_Little(data, 4);
        String text;
        if (value == 32767)
        {
          text = monitor.getString(R.string.iot_get_temperature_warning);
        }
        else
        {
          // Example: a raw 253 gives 25.3, and 1.8 * 25.3 + 32 = 77.54, so the view shows 25.3 ℃
          // and 77.5 ℉.
          float celsius = value / 10.0F;
          text = String.format("%.1f\u2103 / %.1f\t\u2109", Float.valueOf(celsius), Float.valueOf(1.8F * celsius + 32.0F));
        }
        monitor.tempView.setText(text);
      }
      break;
    case -16776699:
      Log.i("IOT", "IOTYPE_SBT_IOT_GET_SETTING_VALUE");
      // Cleared before the status check, so the chain ends here whether or not the values arrived.
      monitor.clearPendingAction(5);
      if (data[2] == 0)
      {
        // The high and low thresholds are signed 16-bit values in tenths at offsets 4 and 6. For
        // example, a raw 305 shows as "30.5".
        monitor.thresholdHighInput.setText(String.valueOf(Packet.byteArrayToShort_Little(data, 4) / 10.0F));
        monitor.thresholdLowInput.setText(String.valueOf(Packet.byteArrayToShort_Little(data, 6) / 10.0F));
        break;
      }
      ToastUtils.makeToast(monitor, R.string.iot_get_temperature_threshold_warning, Toast.LENGTH_LONG).show();
      break;
    case -16776698:
      // Cleared before the status check. On failure only a toast appears and the threshold step is
      // not started.
      monitor.clearPendingAction(1);
      if (data[2] == 0)
      {
        // Byte 4 is the alarm flag, with zero meaning disabled.
        if ((data[4] & 0xFF) == 0)
        {
          Log.i("IOT", "IOTYPE_SBT_IOT_GET_ALARM_VALUE: alarm disabled.");
          monitor.alarmDisableRadio.setChecked(true);
          monitor.alarmEnabled = false;
        }
        else
        {
          Log.i("IOT", "IOTYPE_SBT_IOT_GET_ALARM_VALUE: alarm enabled.");
          monitor.alarmEnableRadio.setChecked(true);
          monitor.alarmEnabled = true;
        }
        // Set before sending so that the RF command reply above takes the branch that asks for the
        // thresholds.
        monitor.setPendingAction(5);
        monitor.session.sendIOCtrl(0, -16776702, AVIOCTRLDEFs.SMsgAVIoctrl_IOT_Cmd.parseContent(14, monitor.selectedUnit, 25, 0, 0, 0, 0));
        break;
      }
      ToastUtils.makeToast(monitor, R.string.iot_get_alarm_status_warning, Toast.LENGTH_LONG).show();
      break;
    default:
      break;
    }
  }
}
