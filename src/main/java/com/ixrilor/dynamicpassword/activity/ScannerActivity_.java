/*
 * Wraps ScanActivity so that the scan-result handler runs on a background thread instead of the
 * calling one. Each setContentView overload also notifies this class's view notifier. Its intent
 * builder starts the scanner screen from a fragment, an activity or any context, asking for a
 * result where the caller can receive one.
 */
package com.ixrilor.dynamicpassword.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScannerActivity_ extends ScanActivity implements
		HasViews {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	public static ScannerIntentBuilder createIntentBuilder(Context context) {
		return new ScannerIntentBuilder(context);
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	@Override
	public final void onScanResult(final Result result) {
		// The superclass handler runs through BackgroundExecutor, so any view work inside it must
		// be posted back to the main thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public final void execute() {
				try {
					ScannerActivity_.super.onScanResult(result);
					return;
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(),
									e);
				}
			}
		});
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in only while super.onCreate runs and is then restored, leaving
		// the shared static slot as it was.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);

		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each overload notifies after the layout is set, so anything registered on this notifier
		// sees the new views.
		this.notifier.notifyViewChanged(this);
	}

	@Override
	public final void setContentView(View view) {
		super.setContentView(view);
		this.notifier.notifyViewChanged(this);
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.notifier.notifyViewChanged(this);
	}

	public static final class ScannerIntentBuilder extends
			ActivityIntentBuilder<ScannerIntentBuilder> {
		private Fragment fragment;
		private android.support.v4.app.Fragment supportFragment;

		public ScannerIntentBuilder(Context context) {
			super(context, ScannerActivity_.class);
		}

		@Override
		public final PostActivityStarter startForResult(int requestCode) {
			// Uses the same launch order as the request screen's builder: support fragment,
			// framework fragment, Activity, then a plain context that cannot return a result.
			if (this.supportFragment != null) {
				this.supportFragment.startActivityForResult(this.intent, requestCode);
			} else if (this.fragment != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					this.fragment.startActivityForResult(this.intent, requestCode,
							this.lastOptions);
				} else {
					this.fragment.startActivityForResult(this.intent, requestCode);
				}
			} else if ((this.context instanceof Activity)) {
				ActivityCompat.startActivityForResult((Activity) this.context, this.intent,
						requestCode, this.lastOptions);
			} else if (Build.VERSION.SDK_INT >= 16) {
				this.context.startActivity(this.intent, this.lastOptions);
			} else {
				this.context.startActivity(this.intent);
			}
			return new PostActivityStarter(this.context);
		}
	}
}
