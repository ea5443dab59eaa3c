/*
 * Closes the given dialog when the bound view is clicked; the Wi-Fi dialog attaches it to its
 * Cancel button, so nothing is sent to the camera.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener
{
    final WifiDialogClickListener parent;
    final AlertDialog dialog;
    DismissDialogClickListener(WifiDialogClickListener parent, AlertDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
