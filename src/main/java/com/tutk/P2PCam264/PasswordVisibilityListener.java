/*
 * Switches the password field between plain and masked text: checked shows it on a single line,
 * unchecked masks it. Changing the transformation method can move the cursor, so each branch saves
 * the selection first and restores it afterwards.
 */
package com.tutk.P2PCam264;

import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener
{

	final NetworkSettings settings;
	final EditText text;

	PasswordVisibilityListener(NetworkSettings networkSettings, EditText text)
	{
		settings = networkSettings;
		this.text = text;
	}

	/**
	 * Copies of the selection, read just before each switch.
	 */
	private int selectionStart;
	private int selectionEnd;

	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		if (!isChecked)
		{
			selectionStart = text.getSelectionStart();
			selectionEnd = text.getSelectionEnd();
			text.setTransformationMethod(PasswordTransformationMethod.getInstance());
			text.setSelection(selectionStart, selectionEnd);
		} else
		{
			selectionStart = text.getSelectionStart();
			selectionEnd = text.getSelectionEnd();
			text.setTransformationMethod(SingleLineTransformationMethod.getInstance());
			text.setSelection(selectionStart, selectionEnd);
		}
	}

}
