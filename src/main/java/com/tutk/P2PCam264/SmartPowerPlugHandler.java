/*
 * Applies device replies to the SmartPowerPlug screen, reading each payload from the "data" byte
 * array in the message bundle. Replies to commands the user started either commit or undo the
 * choice. On success the stored directState or unitReady takes the new value. On failure a toast
 * appears and the radio button is set back from the stored value. Removing a unit updates the
 * nickname store, the unit list and the spinner, and closes the screen once no unit is left. Every
 * reply except the direct-control status one calls clearPendingAction.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ahoku.smartocam.R;
import com.tutk.IOTC.Packet;

final class SmartPowerPlugHandler extends Handler
{
  final SmartPowerPlug plug;

  SmartPowerPlugHandler(SmartPowerPlug plug)
  {
    this.plug = plug;
  }

  @Override
  public final void handleMessage(Message message)
  {
    byte[] data = message.getData().getByteArray("data");
    ArrayAdapter adapter;
    switch (message.what)
    {
    case -16777146:
    {
      // The result code is at byte offset 4. Zero means the command succeeded, and any other value
      // takes the warning path.
      int result = Packet.byteArrayToInt_Little(data, 4);
      // Masking with 0xFF reads the signed byte as 0 to 255, so a byte of -1 compares as 255.
      switch (data[2] & 0xFF)
      {
      case 1:
      case 2:
        if (result == 0)
        {
          // The state is flipped only on a zero result. On failure directState still holds the
          // last confirmed state, and the radios are reset from it.
          plug.directState = !plug.directState;
          break;
        }
        ToastUtils.makeToast(plug, R.string.iot_set_on_ff_status_warning, Toast.LENGTH_LONG).show();
        if (plug.directState)
        {
          plug.directOnRadio.setChecked(true);
          break;
        }
        plug.directOffRadio.setChecked(true);
        break;
      case 8:
        if (result == 0)
        {
          int unit = data[1] & 0xFF;
          ((IOTCamViewer)plug.getApplication()).removeNickname(plug.deviceInfo.uid, 1, unit);
          // Integer.valueOf makes this remove(Object), which drops the entry equal to the unit
          // number. Passing the int would remove by position instead.
          plug.unitList.remove(Integer.valueOf(unit));
          // While units are left the spinner gets a new adapter over the shortened list. With none
          // left the screen is finished.
          if (plug.unitList.size() > 0)
          {
            adapter = new ArrayAdapter<>(plug, R.layout.iot_spinner_unit_label, plug.unitList);
            adapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
            plug.unitSpinner.setAdapter(adapter);
            break;
          }
          plug.finish();
          break;
        }
        ToastUtils.makeToast(plug, R.string.iot_remove_device_unit_warning, Toast.LENGTH_LONG).show();
        break;
      default:
        break;
      }
      // Runs for every sub-command, including failures and values the switch does not handle.
      plug.clearPendingAction(plug.pendingAction);
      break;
    }
    case -16777144:
    case -16776701:
      // Direct control state, ignored while a direct control command is pending
      if (plug.pendingAction != 3)
      {
        // Byte 2 is the status, with zero meaning success. Byte 4 then gives the state, with zero
        // meaning off.
        if (data[2] == 0)
        {
          if ((data[4] & 0xFF) == 0)
          {
            Log.i("IOT", "IOTYPE_SBT_IOT_GET_DATA: direct control off.");
            plug.directOffRadio.setChecked(true);
            plug.directState = false;
            break;
          }
          Log.i("IOT", "IOTYPE_SBT_IOT_GET_DATA: direct control on.");
          plug.directOnRadio.setChecked(true);
          plug.directState = true;
          break;
        }
        ToastUtils.makeToast(plug, R.string.iot_get_direct_control_status_warning, Toast.LENGTH_LONG).show();
      }
      break;
    case -16777138:
      Log.i("IOT", "IOTYPE_SBT_SET_POWER_PLUG_TIME_CONTROL");
      plug.clearPendingAction(5);
      // On success the requested timeEnabled becomes unitReady. On failure the radios are reset
      // from unitReady, which still holds the previous state.
      if (Packet.byteArrayToInt_Little(data, 4) == 0)
      {
        plug.unitReady = plug.timeEnabled;
        break;
      }
      if (plug.unitReady)
      {
        plug.timeEnableRadio.setChecked(true);
      }
      else
      {
        plug.timeDisableRadio.setChecked(true);
      }
      ToastUtils.makeToast(plug, R.string.iot_set_time_control_status_warning, Toast.LENGTH_LONG).show();
      break;
    case -16777137:
      plug.clearPendingAction(4);
      // In this reply byte 2 is read as the enabled flag rather than a status code, so there is no
      // failure path.
      if (data[2] == 0)
      {
        Log.i("IOT", "IOTYPE_SBT_GET_POWER_PLUG_TIME_CONTROL: time control disabled.");
        plug.timeDisableRadio.setChecked(true);
        plug.unitReady = false;
      }
      else
      {
        Log.i("IOT", "IOTYPE_SBT_GET_POWER_PLUG_TIME_CONTROL: time control enabled.");
        plug.timeEnableRadio.setChecked(true);
        plug.unitReady = true;
      }
      // Bytes 4 to 7 hold start hour, start minute, end hour and end minute. Each is masked to 0
      // to 255 before formatting.
      plug.startHour = data[4] & 0xFF;
      plug.startMinute = data[5] & 0xFF;
      plug.endHour = data[6] & 0xFF;
      plug.endMinute = data[7] & 0xFF;
      plug.timeStartView.setText(SmartPowerPlug.formatTime(plug.startHour, plug.startMinute));
      plug.timeEndView.setText(SmartPowerPlug.formatTime(plug.endHour, plug.endMinute));
      break;
    case -16776702:
      // Result of the RF command sent for the pending action
      if (data[2] == 0)
      {
        Log.i("IOT", "IOTYPE_SBT_IOT_RF_SET_COMMAD succeeded");
        // Action 2 repeats the unit removal done for sub-command 8 above. Action 3 flips
        // directState like sub-commands 1 and 2.
        switch (plug.pendingAction)
        {
        case 1:
          Log.i("IOT", "P2P_IOT_RF_Dev_Find");
          plug.clearPendingAction(1);
          break;
        case 2:
        {
          Log.i("IOT", "P2P_IOT_RF_Remove_Dev_Unit");
          plug.clearPendingAction(2);
          int unit = data[1] & 0xFF;
          ((IOTCamViewer)plug.getApplication()).removeNickname(plug.deviceInfo.uid, 1, unit);
          plug.unitList.remove(Integer.valueOf(unit));
          if (plug.unitList.size() > 0)
          {
            adapter = new ArrayAdapter<>(plug, R.layout.iot_spinner_unit_label, plug.unitList);
            adapter.setDropDownViewResource(R.layout.iot_spinner_unit_item);
            plug.unitSpinner.setAdapter(adapter);
            break;
          }
          plug.finish();
          break;
        }
        case 3:
          plug.directState = !plug.directState;
          break;
        default:
          break;
        }
      }
      else
      {
        Log.i("IOT", "IOTYPE_SBT_IOT_RF_SET_COMMAD failed");
        // On failure only actions 2 and 3 warn the user, and action 3 sets the radio back from
        // directState.
        switch (plug.pendingAction)
        {
        case 1:
          Log.i("IOT", "P2P_IOT_RF_Dev_Find");
          break;
        case 2:
          Log.i("IOT", "P2P_IOT_RF_Remove_Dev_Unit");
          ToastUtils.makeToast(plug, R.string.iot_remove_device_unit_warning, Toast.LENGTH_LONG).show();
          break;
        case 3:
          ToastUtils.makeToast(plug, R.string.iot_set_direct_control_status_warning, Toast.LENGTH_LONG).show();
          if (plug.directState)
          {
            plug.directOnRadio.setChecked(true);
            break;
          }
          plug.directOffRadio.setChecked(true);
          break;
        default:
          break;
        }
      }
      // Runs after both branches, so for actions 1 and 2 it follows the clearPendingAction call
      // already made.
      plug.clearPendingAction(plug.pendingAction);
      break;
    default:
      break;
    }
  }
}
