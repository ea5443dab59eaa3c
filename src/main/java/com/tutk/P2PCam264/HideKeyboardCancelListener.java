/*
 * Cancel button handler of the change-password dialog. It hides the keyboard for the password
 * field and cancels the dialog without saving anything.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ahoku.smartocam.R;

final class HideKeyboardCancelListener implements DialogInterface.OnClickListener 
{
   final MainActivity activity; 
   final View view;
	
   HideKeyboardCancelListener(MainActivity activity, View view) 
   {
      this.activity = activity;
      this.view = view;
   }
	
   @Override
   public final void onClick(DialogInterface dialog, int whichButton) 
   {
      MainActivity.hideKeyboard((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE), 
			(EditText)view.findViewById(R.id.change_password_input));
      // cancel() also fires the dialog's cancel listener, if one is set, before dismissing it.
      // ChangePasswordListener's empty-input path does the same.
      dialog.cancel();
   }
}
