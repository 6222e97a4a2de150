/*
 * Registration help screen. onCreate runs the base onCreate with this activity's own view notifier
 * installed, then sets register_help, whose setContentView override fires onViewChanged. There the
 * call view opens a tel: uri, both back views finish the activity, and CurrentApplication applies
 * the default status bar colour. IntentBuilder launches the screen from a context, a platform
 * fragment or a support fragment.
 */
package com.ixrilor.dynamicpassword.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterHelperActivity_ extends BlankActivity implements
		HasViews, OnViewChangedListener {
	/**
	 * Installed as the current notifier only during super.onCreate, so the listener registration
	 * made there lands on this instance.
	 */
	private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousInjector = OnViewChangedNotifier
				.replaceNotifier(viewInjector);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousInjector);

		// Called after the previous notifier is restored. The overrides below notify viewInjector
		// themselves, so onViewChanged still runs.
		setContentView(R.layout.register_help);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Every overload notifies after the super call, when findViewById can already reach the
		// new views.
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
		// Unchecked cast: the assignment target chooses T, so pairing an id with the wrong view
		// type fails with ClassCastException at the caller.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews holder) {
		View tel = holder.internalFindViewById(R.id.tvCall);
		View back = holder.internalFindViewById(R.id.tvBack);
		View backname = holder.internalFindViewById(R.id.tvBackName);
		// ACTION_VIEW with a tel: uri opens the dialer with the number filled in rather than
		// placing the call.
		if (tel != null)
			tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startActivity(new Intent(
							Intent.ACTION_VIEW, Uri.parse("tel:40000000000")));
				}
			});
		if (back != null)
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		// tvBackName behaves exactly like tvBack, so either view closes the screen.
		if (backname != null)
		{
			backname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
        // Sits inside onViewChanged, so every setContentView applies the status bar colour again.
        CurrentApplication.setDefaultStatusBarColor(this);

	}

	public static RegisterHelperActivity_.IntentBuilder intentBuilder(
			Context context) {
		return new RegisterHelperActivity_.IntentBuilder(context);
	}

	public static final class IntentBuilder
			extends
			ActivityIntentBuilder<RegisterHelperActivity_.IntentBuilder> {
		private Fragment fragment;
		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context context) {
			super(context, RegisterHelperActivity_.class);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Tries the support fragment first, then the platform fragment, then the context. The
			// options Bundle is passed only from API 16 on.
			if (supportFragment != null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else if (fragment != null) {
				if (Build.VERSION.SDK_INT >= 16)
					fragment.startActivityForResult(intent, requestCode, lastOptions);
				else
					fragment.startActivityForResult(intent, requestCode);
			} else {
				// Only an Activity can deliver a result. Any other context just starts the
				// activity, and the requestCode is unused.
				if (context instanceof Activity) {
					ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
				} else {
					if (Build.VERSION.SDK_INT >= 16)
						context.startActivity(intent, lastOptions);
					else
						context.startActivity(intent);
				}
			}
			return new PostActivityStarter(context);
		}
	}
}
