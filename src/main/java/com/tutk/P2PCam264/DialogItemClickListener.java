/*
 * Item listener for dialogs built by ListDialogHelper; a tap fetches the row at that position from
 * the helper's MenuAdapter.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class DialogItemClickListener implements DialogInterface.OnClickListener {

	final ListDialogHelper dialogHelper;

	DialogItemClickListener(ListDialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialogHelper.adapter.getItem(which);
	}

}
