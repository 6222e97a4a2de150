package com.ixrilor.dynamicpassword.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.a.b.q;

public final class ScannerActivity_ extends ScanActivity implements
		org.a.a.c.a_2 {
	private final org.a.a.c.c_2 notifier = new org.a.a.c.c_2();

	public static ScannerIntentBuilder createIntentBuilder(Context context) {
		return new ScannerIntentBuilder(context);
	}

	@Override
	public final <T extends View> T a(int id) {
		return findViewById(id);
	}

	@Override
	public final void onScanResult(final q result) {
		org.a.a.a_2.a(new org.a.a.a_2.a_3("", "") {
			@Override
			public final void a() {
				try {
					ScannerActivity_.super.onScanResult(result);
					return;
				} catch (Throwable localThrowable) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(),
									localThrowable);
				}
			}
		});
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		org.a.a.c.c_2 previousNotifier = org.a.a.c.c_2.a(this.notifier);

		super.onCreate(savedInstanceState);
		org.a.a.c.c_2.a(previousNotifier);
	}

	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.notifier.a(this);
	}

	@Override
	public final void setContentView(View view) {
		super.setContentView(view);
		this.notifier.a(this);
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.notifier.a(this);
	}

	public static final class ScannerIntentBuilder extends
			org.a.a.a.a_2<ScannerIntentBuilder> {
		private Fragment fragment;
		private android.support.v4.app.e supportFragment;

		public ScannerIntentBuilder(Context context) {
			super(context, ScannerActivity_.class);
		}

		@Override
		public final org.a.a.a.d_2 a(int requestCode) {
			if (this.supportFragment != null) {
				this.supportFragment.a(this.c, requestCode);
			} else if (this.fragment != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					this.fragment.startActivityForResult(this.c, requestCode,
							this.a);
				} else {
					this.fragment.startActivityForResult(this.c, requestCode);
				}
			} else if ((this.b instanceof Activity)) {
				android.support.v4.app.a_2.a((Activity) this.b, this.c,
						requestCode, this.a);
			} else if (Build.VERSION.SDK_INT >= 16) {
				this.b.startActivity(this.c, this.a);
			} else {
				this.b.startActivity(this.c);
			}
			return new org.a.a.a.d_2(this.b);
		}
	}
}
