/*
 * Adds hidden full-width views behind translucent system bars so they can be tinted later. The
 * constructor reads the window flags once. For each bar whose translucent flag is set, it adds a
 * view of that bar's system height to the decor view, at the top or the bottom.
 */
package com.ixrilor.common.system;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏（及导航栏）着色：在窗口透明的系统栏下方加一个可着色的View，初始隐藏。
 */
public final class StatusBar {

	public boolean statusBarTintEnabled;

	public boolean statusBarAvailable;

	public View statusBarTintView;

	public boolean navBarTintEnabled;

	public boolean navBarAvailable;

	public View navBarTintView;

	public StatusBar(Activity activity) {
		// The translucent flags must be set on the window before construction; set later, no view
		// is added and the matching field stays null.
		int flags = activity.getWindow().getAttributes().flags;
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		if (statusBarAvailable) {
			statusBarTintView = addTintView(activity, decorView, "status_bar_height", Gravity.TOP);
		}
		navBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
		if (navBarAvailable) {
			navBarTintView = addTintView(activity, decorView, "navigation_bar_height", Gravity.BOTTOM);
		}
	}

	/**
	 * 按系统尺寸（android的dimen，没有则为0）加一个隐藏的View
	 */
	private static View addTintView(Activity activity, ViewGroup decorView, String heightName, int gravity) {
		Resources res = activity.getResources();
		// getIdentifier gives 0 when the dimen does not exist, which leads to a zero-height view.
		int id = res.getIdentifier(heightName, "dimen", "android");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, id > 0 ? res.getDimensionPixelSize(id) : 0, gravity);
		View view = new View(activity);
		view.setLayoutParams(params);
		view.setVisibility(View.GONE);
		decorView.addView(view);
		return view;
	}
}
