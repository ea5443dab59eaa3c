/*
 * Click listener that flips the clicked view's selected state, so each click toggles it; nothing
 * is sent to the device.
 */
package com.tutk.P2PCam264;

import android.view.View;

final class RfLedCustomToggleClickListener implements View.OnClickListener
{
  final RfLedCustomActivity activity;
  
  RfLedCustomToggleClickListener(RfLedCustomActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    view.setSelected(!view.isSelected());
  }
}
