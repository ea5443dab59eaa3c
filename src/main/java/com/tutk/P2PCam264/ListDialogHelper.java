/*
 * Builds a list dialog over the MenuAdapter and acts as its cancel and dismiss listener, both of
 * which do nothing; activity and adapter must be assigned before createDialog is called.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;

public final class ListDialogHelper implements DialogInterface.OnCancelListener,
		DialogInterface.OnDismissListener {

	Activity activity;
	MenuAdapter adapter;

	public final Dialog createDialog(String title) {
		final AlertDialog.Builder listBuilder = new AlertDialog.Builder(
				activity);
		listBuilder.setTitle(title);
		listBuilder.setAdapter(adapter, new DialogItemClickListener(this));
		listBuilder.setInverseBackgroundForced(true);
		
		AlertDialog aldialog = listBuilder.create();
		// On API 14 and above the dialog's context is switched to the Holo light dialog theme
		// after creation.
		if (Build.VERSION.SDK_INT >= 14) {
			aldialog.getContext().setTheme(android.R.style.Theme_Holo_Light_Dialog);
		}
        aldialog.setOnCancelListener(this);
        aldialog.setOnDismissListener(this);
        return aldialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}

}
