/*
 * Click listener that, on any click of the view it is attached to, has the custom LED activity
 * send its situation setting.
 */
package com.tutk.P2PCam264;

import android.view.View;

final class RfLedCustomClickListener implements View.OnClickListener
{
  final RfLedCustomActivity activity;
  
  RfLedCustomClickListener(RfLedCustomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    RfLedCustomActivity.sendSituationSetting(this.activity);
  }
}
