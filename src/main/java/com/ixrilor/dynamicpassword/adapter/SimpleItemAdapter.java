/*
 * Final ItemAdapter subclass built only through the static create factory, which keeps the context
 * it was given.
 */
package com.ixrilor.dynamicpassword.adapter;

import android.content.Context;

public final class SimpleItemAdapter extends ItemAdapter {
	private Context context;

	private SimpleItemAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public static SimpleItemAdapter create(Context context) {
		return new SimpleItemAdapter(context);
	}

}
