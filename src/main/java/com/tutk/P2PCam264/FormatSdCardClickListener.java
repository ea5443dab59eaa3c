/*
 * Asks for confirmation before an SD card format: a click shows a warning dialog whose OK button
 * hands off to FormatSdCardConfirmListener, built with this listener, while Cancel only closes the
 * dialog through a no-op listener.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.View;

import com.ahoku.smartocam.R;

final class FormatSdCardClickListener implements View.OnClickListener
{
    final AdvancedSettingActivity activity;

    FormatSdCardClickListener(AdvancedSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        new AlertDialog.Builder(activity)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(activity.getText(R.string.tips_warning))
        .setMessage(activity.getText(R.string.tips_format_sdcard_confirm))
        .setPositiveButton(activity.getText(R.string.ok), new FormatSdCardConfirmListener(this))
        .setNegativeButton(activity.getText(R.string.cancel), new NoOpDialogClickListener()).show();
    }
}
