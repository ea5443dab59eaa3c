/*
 * Adapter for ListDialogHelper menus: each item must be a MenuItemData, shown as a TextView row
 * with its icon on the left and its title, and getItemId returns the item's id.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class MenuAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	ListDialogHelper dialogHelper;

	public MenuAdapter(ListDialogHelper dialogHelper, Context context, ArrayList items) {
		this.dialogHelper = dialogHelper;
		this.context = context;
		this.items = items;
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int index) {
		return this.items.get(index);
	}

	public final long getItemId(int index) {
		return ((MenuItemData) getItem(index)).id;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		MenuItemData item = (MenuItemData) getItem(position);
		// Resources come from the helper's activity, so dialogHelper.activity must be set before
		// rows are drawn.
		Resources resources = this.dialogHelper.activity.getResources();
		View view = convertView;
		// Only a newly created TextView gets layout, padding, gravity and text style; a recycled
		// row keeps those and just receives a new tag, title and icon.
		if (convertView == null) {
			TextView textView = new TextView(this.context);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// 15 dp of horizontal padding; on a density-2 screen that is 30 px, with the cast
			// dropping any fraction.
			textView.setPadding((int) dpToPx(resources, 15), 0,
					(int) dpToPx(resources, 15), 0);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			Resources.Theme theme = this.context.getTheme();
			TypedValue typedValue = new TypedValue();

			if (theme.resolveAttribute(android.R.attr.textAppearanceLargeInverse, typedValue, true)) {
				textView.setTextAppearance(this.context, typedValue.resourceId);
			}
			
			// The minimum height is in pixels, not dp, so it does not scale with density.
			textView.setMinHeight(85);
			textView.setCompoundDrawablePadding((int) dpToPx(resources, 20));
			view = textView;
		}
		TextView row = (TextView) view;
		row.setTag(item);
		row.setText(item.title);
		row.setCompoundDrawablesWithIntrinsicBounds(
				item.icon, null, null, null);
		return view;
	}
	
	private static float dpToPx(Resources resources, int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				resources.getDisplayMetrics());
	}
}
