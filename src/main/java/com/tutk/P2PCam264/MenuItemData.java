/*
 * Plain record for one menu row: its id, left icon and title.
 */
package com.tutk.P2PCam264;

import android.graphics.drawable.Drawable;

public final class MenuItemData {
	public int id;
	public Drawable icon;
	public CharSequence title;
}
