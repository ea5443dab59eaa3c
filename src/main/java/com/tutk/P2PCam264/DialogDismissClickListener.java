/*
 * Click listener that closes the given alert dialog; the activity reference plays no part in the
 * click.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
	final SearchEventActivity activity;
	final AlertDialog dialog;
	
	DialogDismissClickListener (final SearchEventActivity activity, final AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	/**
	 * Only the dialog closes here; the activity stays open and no result is set.
	 */
	public final void onClick (View v) {
		dialog.dismiss();
	}
}
