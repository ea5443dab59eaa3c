/*
 * Long-pressing a gallery image asks for confirmation before deleting it. One
 * DeleteDialogClickListener, created with the pressed position, serves both buttons and tells them
 * apart by the button value it receives.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.ahoku.smartocam.R;

final class GalleryItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final GridViewGalleryActivity activity;

	GalleryItemLongClickListener(GridViewGalleryActivity activity)
	{
		this.activity = activity;
	}

	public final boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{

		DeleteDialogClickListener deleteDialogClickListener = new DeleteDialogClickListener(this, position);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getResources().getString(R.string.dlgAreYouSureToDeleteThisSnapshot))
		.setPositiveButton(activity.getResources().getString(R.string.dlgDeleteSnapshotYes), deleteDialogClickListener)
		.setNegativeButton(activity.getResources().getString(R.string.dlgDeleteSnapshotNo), deleteDialogClickListener).show();
		// Returning true marks the long press as consumed, so it is not also handled as a click.
		return true;
	}
}
