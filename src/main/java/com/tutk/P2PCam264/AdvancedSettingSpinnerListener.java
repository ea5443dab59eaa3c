/*
 * Keeps the settings activity's selectedPosition in step with a spinner. A chosen item stores its
 * index directly. When nothing is selected, the index is recovered by decoding the camera's info
 * bytes as UTF-8 and searching that text for each option name.
 */
package com.tutk.P2PCam264;

import android.view.View;
import android.widget.AdapterView;

import java.io.UnsupportedEncodingException;

final class AdvancedSettingSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final AdvancedSettingActivity activity;

    AdvancedSettingSpinnerListener(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        activity.selectedPosition = position;
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
      // Fall back to the option whose name appears in the camera's reported text
      for (int i = 0; ; i++)
      {
          if (i >= activity.optionNames.length)
          {
              return;
          }
          try
          {
              String info = new String(activity.camera.getInfoBytes(), 0, activity.camera.getInfoBytes().length, "utf-8");
              if (info.indexOf(activity.optionNames[i]) != -1)
              {
                  activity.selectedPosition = i;
              }
          }
          catch (UnsupportedEncodingException e)
          {
              e.printStackTrace();
          }
      }
    }
}
