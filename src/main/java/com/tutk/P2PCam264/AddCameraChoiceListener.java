/*
 * Handles the confirm button of the add-camera dialog. It reads which radio button is checked,
 * starts the matching screen for a result from the main activity, and then closes the dialog.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.ahoku.smartocam.R;

final class AddCameraChoiceListener implements View.OnClickListener 
{
   final MainActivity activity;
   final RadioGroup group;
   final AlertDialog dialog;
	
   AddCameraChoiceListener(MainActivity activity, RadioGroup group, AlertDialog dialog) 
   {
      this.activity = activity;
      this.group = group;
      this.dialog = dialog;
   }
	
   @Override
   public final void onClick(View arg0) 
   {
      // Only the auto-connect button gets its own branch. Every other id, including -1 when
      // nothing is checked, falls to the default and opens the manual add screen under request
      // code 0.
      switch (group.getCheckedRadioButtonId()) {
         case R.id.radioAutoConnect: {
            Intent intent = new Intent();
            intent.setClass(activity, ApModeAutoConnectDialogActivity.class);
            activity.startActivityForResult(intent, 8);
            break;
         }
         default: {
            Intent intent = new Intent();
            intent.setClass(activity, AddNewCamera.class);
            activity.startActivityForResult(intent, 0);
            break;
         }
      }
		
      dialog.dismiss();
   }
}
