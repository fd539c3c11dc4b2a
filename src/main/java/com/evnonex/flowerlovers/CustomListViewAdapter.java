/*
 * Binds a list of RowItem entries to rows of the layout whose resource id is passed in, filling
 * each row's icon and title views from the item at that position. Any layout that has views with
 * those two ids works.
 */
package com.evnonex.flowerlovers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

// shows each effect's thumbnail and title in the given item layout
public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

	private int resourceId;

	public CustomListViewAdapter(Context context, int resourceId, List<RowItem> items) {
		super(context, resourceId, items);
		this.resourceId = resourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is only refilled. A new one is inflated without being attached,
			// because the list adds it itself. The layout must hold views with ids icon and title,
			// or the lookups below give null and the calls on them throw.
			convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
		}
		RowItem rowItem = getItem(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(rowItem.getImageId());
		((TextView) convertView.findViewById(R.id.title)).setText(rowItem.getTitle());
		return convertView;
	}
}
