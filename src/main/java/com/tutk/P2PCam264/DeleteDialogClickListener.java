/*
 * Handles the answer to the snapshot delete dialog: only the positive button posts a
 * DeleteImageRunnable to the UI thread, carrying the long-pressed position; the negative button
 * and any other value do nothing.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

final class DeleteDialogClickListener implements android.content.DialogInterface.OnClickListener
{
	final GalleryItemLongClickListener owner;
	final int position;

	DeleteDialogClickListener(GalleryItemLongClickListener owner, int position)
	{
		this.owner = owner;
		this.position = position;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
			case DialogInterface.BUTTON_POSITIVE: 
				owner.activity.runOnUiThread(new DeleteImageRunnable(this));
				break;
			default: 
				break;
		}
	}
}
