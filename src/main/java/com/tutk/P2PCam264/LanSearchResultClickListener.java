/*
 * Copies the picked search result's UID into the add form's input and closes the dialog.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * A camera picked in the LAN-search dialog fills the add form's UID, and the dialog closes.
 */
final class LanSearchResultClickListener implements AdapterView.OnItemClickListener
{
	final LanSearchClickListener parent;
	final AlertDialog dialog;

	LanSearchResultClickListener(LanSearchClickListener parent, AlertDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// position indexes searchItems directly, so the dialog's rows must follow that list's
		// order.
		parent.activity.uidInput.setText(parent.activity.searchItems.get(position).uid);
		dialog.dismiss();
	}
}
