/*
 * Keeps the low-threshold field of TemperatureMonitor to one decimal place by cutting off a second
 * digit typed after the point.
 */
package com.tutk.P2PCam264;

import android.text.Editable;
import android.text.TextWatcher;

final class LowThresholdWatcher
  implements TextWatcher
{
  final TemperatureMonitor monitor;

  LowThresholdWatcher(TemperatureMonitor monitor)
  {
    this.monitor = monitor;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
    // Allow only one digit after the decimal point
    if ((text.length() > 2) && ('.' == text.charAt(text.length() - 3)))
    {
      // Example: "-5.25" has '.' three from its end, so the field becomes "-5.2" and the cursor is
      // placed at position 4, its end.
      monitor.thresholdLowInput.setText(text.subSequence(0, text.length() - 1));
      monitor.thresholdLowInput.setSelection(text.length() - 1);
    }
  }
}
