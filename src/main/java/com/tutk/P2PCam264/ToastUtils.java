package com.tutk.P2PCam264;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {

	/**
	 * Builds the same toast as Toast.makeText with the message text enlarged to 20 sp. The caller
	 * must still call show().
	 */
	static final Toast makeToast(Context context, int resId, int duration) {
		
		Toast toast = Toast.makeText(context, resId, duration);
		// Text toasts have no view on newer platforms; they keep the default size there.
		if (toast.getView() != null)
			((TextView) toast.getView().findViewById(android.R.id.message)).setTextSize(20);
		return toast;
	}

	static final Toast makeToast(Context context, CharSequence text, int duration) {
		
		Toast toast = Toast.makeText(context, text, duration);
		// Text toasts have no view on newer platforms; they keep the default size there.
		if (toast.getView() != null)
			((TextView) toast.getView().findViewById(android.R.id.message)).setTextSize(20);
		return toast;
	}
}
