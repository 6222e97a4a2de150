/*
 * Builds a swipeable guide screen. onCreate runs the base onCreate with this activity's own view
 * notifier installed, then sets the guide layout, and the setContentView override calls
 * onViewChanged. That callback looks up the pager and the circle indicator. It inflates one page
 * per entry of the first image array, filling each page from the same index of both arrays, and
 * hands the pages to a PageListAdapter. The indicator follows the pager and drops the last page's
 * click listener when that page is selected, and finishIfConfirmed runs if checkPermissions
 * returns true.
 */
package com.ixrilor.dynamicpassword.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrilor.dynamicpassword.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuidActivity_ extends GuideActivity implements
		HasViews, OnViewChangedListener {
	/**
	 * Belongs to this instance. onCreate makes it the current notifier, so listeners registered
	 * during super.onCreate attach here and not to another activity's notifier.
	 */
	private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier returns the notifier that was current, and it is put back right after
		// super.onCreate, so the swap lasts only for the base setup.
		OnViewChangedNotifier previousInjector = OnViewChangedNotifier
				.replaceNotifier(viewInjector);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousInjector);
		// Runs after the previous notifier is restored, yet onViewChanged still fires because the
		// override notifies viewInjector directly.
		setContentView(R.layout.activity_guid);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each overload follows the super call with viewInjector.notifyViewChanged, so a layout set
		// by any route gets the same handling after its views exist.
		super.setContentView(layoutResID);
		viewInjector.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewInjector.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewInjector.notifyViewChanged(this);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews holder) {
		pager = holder.internalFindViewById(R.id.viewPager);
		pageIndicator = holder.internalFindViewById(R.id.vpIndicator);
		// The loop count comes from guid_array1 only. Page i takes entry i of both arrays, with 0
		// as the fallback resource id.
		TypedArray guids=getResources().obtainTypedArray(R.array.guid_array1);
		TypedArray guids2=getResources().obtainTypedArray(R.array.guid_array2);
		for (int i=0;i<guids.length();i++)
		{
			// The page is inflated with no parent, so it stays a standalone layout until the
			// adapter places it in the pager.
			LinearLayout layout=(LinearLayout)getLayoutInflater().inflate(R.layout.pager_view, null, false);
			ImageView guid1=(ImageView)layout.findViewById(R.id.guid1);
			ImageView guid2=(ImageView)layout.findViewById(R.id.guid2);
			guid1.setImageResource(guids.getResourceId(i, 0));
			guid2.setImageResource(guids2.getResourceId(i, 0));
			guid2.setOnClickListener(this);
			pages.add(layout);
		}
		// Recycling waits until after the loop, since getResourceId cannot be called on a recycled
		// TypedArray.
		guids.recycle();
		guids2.recycle();
		pager.setAdapter(new PageListAdapter(pages));
		pager.addOnPageChangeListener(new GuidePageChangeListener(this));

		pageIndicator.setViewPager(pager);
		// setViewPager runs first, so the indicator is already bound to the pager when this
		// listener is attached to the indicator.
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				if (position == pages.size() - 1)
					RemoveClickListener(pages.get(pages.size() - 1));
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageScrollStateChanged(int state) {
				if (state == pages.size() - 1)
					RemoveClickListener(pages.get(pages.size() - 1));

			}

		});

		if (checkPermissions()) {
			finishIfConfirmed();
		}
	}
}
