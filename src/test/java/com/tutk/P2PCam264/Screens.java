/*
 * Test helpers that act on a laid-out activity as a user would, first idling the main looper
 * through Devices.idle. touch() turns fractions of a view's width and height into window
 * coordinates and sends a down and an up to the root view. Hit testing therefore decides which
 * view takes them. tap and tapAt differ only in how long they then let the looper run. Every touch
 * first passes assertShown, which fails when the view is hidden, has no size, reaches past the
 * 360x640 screen or gives no word.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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
		// The bitmap is 360x640 pixels because PHONE sets a 360x640 dp screen at one pixel a dp.
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void tap(Activity activity, int id)
	{
		tap(activity.findViewById(id));
	}

	static void tap(Dialog dialog, int id)
	{
		tap(dialog.findViewById(id));
	}

	/**
	 * Taps the middle of the control, as a finger would, once the user can see it: shown inside the
	 * screen with a size and a word. Whatever lies at that place takes the tap.
	 */
	static void tap(View view)
	{
		touch(view, 0.5f, 0.5f);
		// A list answers a tap once its pressed state has shown.
		ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
	}

	/**
	 * Taps the control at a point given as parts of its width and height, then waits out a double
	 * tap, so that a gesture detector confirms the single tap.
	 */
	static void tapAt(View view, float across, float down)
	{
		touch(view, across, down);
		// A gesture detector holds a single tap until the double-tap timeout passes with no second
		// tap, so idling that long lets the single tap be confirmed.
		ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS);
	}

	private static void touch(View view, float across, float down)
	{
		int[] at = assertShown(view);
		// Example: a 100x40 view at 20,300, tapped at 0.5 and 0.9, is touched at 70,336.
		float x = at[0] + view.getWidth() * across;
		float y = at[1] + view.getHeight() * down;
		long now = SystemClock.uptimeMillis();
		// Sending to the root rather than to the view lets any control that covers that point take
		// the tap instead.
		View root = view.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up follows the down by 50 ms, far below the long-press timeout, so it counts as a
		// click; both events share the same down time.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the field, then types the text into it key by key, as a keyboard does. */
	static void type(TextView field, String text)
	{
		tap(field);
		// getEvents turns each character into the key events the virtual keyboard would send,
		// shift included for capitals.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray()))
			field.dispatchKeyEvent(key);
		Devices.idle();
	}

	/** Checks that the user sees the view: shown inside the screen with a size and a word. Returns its place. */
	static int[] assertShown(View view)
	{
		Devices.idle();
		// In failure messages, a view without an id is named by its word.
		String name = view.getId() == View.NO_ID ? String.valueOf(word(view)) : view.getResources().getResourceEntryName(view.getId());
		int[] at = new int[2];
		view.getLocationInWindow(at);
		assertTrue(name + " is not shown", view.isShown());
		assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
		// The bounds come from the fixed 360x640 screen, so a control laid out or scrolled past an
		// edge fails here.
		assertTrue(name + " lies off the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= 360 && at[1] + view.getHeight() <= 640);
		assertFalse(name + " has no word", TextUtils.isEmpty(word(view)));
		return at;
	}

	/** What the control says: its text or hint, its description, or the text inside it. */
	static CharSequence word(View view)
	{
		if (!TextUtils.isEmpty(view.getContentDescription()))
			return view.getContentDescription();
		if (view instanceof TextView)
			return TextUtils.isEmpty(((TextView) view).getText()) ? ((TextView) view).getHint() : ((TextView) view).getText();
		// Example: a layout with no description that holds a shown TextView "Save" and a hidden
		// one "Cancel" gives "Save"; a plain view with no description gives an empty builder,
		// which fails the word check.
		StringBuilder words = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (((ViewGroup) view).getChildAt(i).isShown())
					words.append(word(((ViewGroup) view).getChildAt(i)));
		return words;
	}
}
