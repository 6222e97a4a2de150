/*
 * ArrayAdapter of AppInfo whose row views all come from GridItemView.bind, which gets the context,
 * the recycled view, the item and its position.
 */
package com.ixrilor.dynamicpassword.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixrilor.dynamicpassword.activity.AppInfo;
import com.ixrilor.dynamicpassword.activity.GridItemView;

import java.util.List;

public class ItemAdapter extends ArrayAdapter<AppInfo> {
	private int selectedIndex = -1;
	public List<AppInfo> items = null;

	public ItemAdapter(Context context) {
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is passed through so bind can reuse a recycled row.
		return GridItemView.bind(getContext(), convertView, getItem(position),
				position);
	}

}
