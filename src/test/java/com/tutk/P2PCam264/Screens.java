package com.tutk.P2PCam264;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The phone a user holds: a 360x640 portrait screen, drawn with native graphics as the start command
 * draws, and a finger that taps a control at its place there.
 */
final class Screens
{
	/** A 360x640 portrait screen at one pixel a dp. */
	static final String PHONE = "w360dp-h640dp-port-mdpi";

	private Screens()
	{
	}

	/** Draws the activity's window as the user sees it. */
	static Bitmap draw(Activity activity)
	{
		Devices.idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void tap(Activity activity, int id)
	{
		tap(activity.findViewById(id));
	}

	/**
	 * Taps the middle of the control, as a finger would, once the user can see it: shown inside the
	 * screen with a size and a word. Whatever lies at that place takes the tap.
	 */
	static void tap(View view)
	{
		Devices.idle();
		String name = view.getResources().getResourceEntryName(view.getId());
		int[] at = new int[2];
		view.getLocationInWindow(at);
		assertTrue(name + " is not shown", view.isShown());
		assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
		assertTrue(name + " lies off the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= 360 && at[1] + view.getHeight() <= 640);
		CharSequence word = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
		assertFalse(name + " has no word", TextUtils.isEmpty(word));
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View root = view.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Devices.idle();
	}
}
