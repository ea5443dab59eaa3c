package com.tutk.P2PCam264;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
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
		MenuItemData localMenuItemData = (MenuItemData) getItem(position);
		Resources localResources = this.dialogHelper.activity.getResources();
		View localView = convertView;
		if (convertView == null) {
			TextView textView = new TextView(this.context);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setPadding((int) dpToPx(localResources, 15), 0,
					(int) dpToPx(localResources, 15), 0);
			textView.setGravity(16);
			Resources.Theme theme = this.context.getTheme();
			TypedValue typedValue = new TypedValue();

			if (theme.resolveAttribute(android.R.attr.textAppearanceLargeInverse, typedValue, true)) {
				textView.setTextAppearance(this.context, typedValue.resourceId);
			}
			
			textView.setMinHeight(85);
			textView.setCompoundDrawablePadding((int) dpToPx(localResources, 20));
			localView = textView;
		}
		TextView localTextView = (TextView) localView;
		localTextView.setTag(localMenuItemData);
		localTextView.setText(localMenuItemData.title);
		localTextView.setCompoundDrawablesWithIntrinsicBounds(
				localMenuItemData.icon, null, null, null);
		return localView;
	}
	
	private static float dpToPx(Resources paramResources, int paramInt) {
		return TypedValue.applyDimension(1, paramInt,
				paramResources.getDisplayMetrics());
	}
}
