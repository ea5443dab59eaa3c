/*
 * Set on a check box, it swaps the transformation method of the EditText given at construction;
 * the text itself is never changed.
 */
package com.tutk.P2PCam264;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * Switches the Wi-Fi password field between masked and plain text.
 */
final class WifiPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener
{
    final WifiDialogClickListener parent;
    final EditText passwordEdit;
    /**
     * The EditText passed here is the one every later check change acts on.
     */
    WifiPasswordVisibilityListener(WifiDialogClickListener parent, EditText passwordEdit)
    {
        this.parent = parent;
        this.passwordEdit = passwordEdit;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Unchecked means hidden, so masking is restored and the method returns early.
        if (!isChecked) {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            return;
        }
        // Checked shows the typed characters as they are.
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }
}
