/*
 * Keeps at most one loading dialog shown through a static instance: each createAndShow dismisses
 * the previous dialog before showing a new one. Touch events are consumed, while
 * setCancelable(true) still lets the dialog be cancelled.
 */
package com.tutk.P2PCam264;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;

public final class LoadingDialog extends ProgressDialog
{

	private static LoadingDialog instance;

	private LoadingDialog(Context context)
	{
		super(context);
	}

	public static LoadingDialog createAndShow(Context context, CharSequence message)
	{
		if (instance != null)
			instance.dismiss();

		instance = new LoadingDialog(context);
		if (message != null)
			instance.setMessage(message);
		instance.setCancelable(true);
		instance.setIndeterminate(false);
		instance.show();

		return instance;
	}

	public final boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}
}
