/*
 * Switches the EditText between masked and plain single-line display when the linked checkbox
 * changes. Unchecked masks the text, and checked shows it. Both branches save the current
 * selection, swap the transformation method and then restore the selection, so the user's cursor
 * or selected range stays where it was.
 */
package com.tutk.P2PCam264;

import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

final class ApModePasswordVisibilityListener implements
      CompoundButton.OnCheckedChangeListener
{
   final ApModeSettings settings;

   private int selectionStart;

   private int selectionEnd;

   final EditText editText;

   ApModePasswordVisibilityListener(ApModeSettings settings, EditText editText)
   {
      this.settings = settings;
      this.editText = editText;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView,
         boolean isChecked)
   {
      if (isChecked == false)
      {
         this.selectionStart = this.editText.getSelectionStart();
         this.selectionEnd = this.editText.getSelectionEnd();

         this.editText.setTransformationMethod(PasswordTransformationMethod
               .getInstance());
         this.editText.setSelection(this.selectionStart, this.selectionEnd);
      }
      else
      {
         this.selectionStart = this.editText.getSelectionStart();
         this.selectionEnd = this.editText.getSelectionEnd();
         this.editText.setTransformationMethod(SingleLineTransformationMethod
               .getInstance());
         this.editText.setSelection(this.selectionStart, this.selectionEnd);
      }
   }
}
