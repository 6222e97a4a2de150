/*
 * Main screen shell. onCreate creates the SimpleItemAdapter, runs the base onCreate with this
 * activity's own view notifier installed, then sets activity_main, which fires onViewChanged. That
 * callback binds the password, timer, grid, menu and web views, wires the menu, QR scan and
 * phone-image clicks, and then calls initViews. onActivityResult routes scan results, web-view
 * file chooser results and QR results posted through the handler. The timer methods hand the base
 * versions to the UI thread, and IntentBuilder starts this activity from a context or a fragment.
 */
package com.ixrilor.dynamicpassword.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.adapter.SimpleItemAdapter;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends BaseMainActivity implements
		HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Same swap as in every activity here: listeners registered during super.onCreate go to
		// viewInjector, and the previous notifier is restored afterwards.
		OnViewChangedNotifier previousInjector = OnViewChangedNotifier
				.replaceNotifier(viewInjector);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Created before super.onCreate, so the adapter already exists while the base onCreate
		// runs.
		adapter = SimpleItemAdapter.create(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousInjector);
		setContentView(R.layout.activity_main);
	}

	@Override
	public void setContentView(int layoutResID) {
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode picks the flow: 1 is a scan result, 3 a multi-file chooser, 2 a single-file
		// chooser and 6 a QR result handled through the handler. Other codes only get the super
		// call.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				if (data == null)
					return;
				String result = data.getStringExtra("SCAN_RESULT");
				handleScanResult(result);
			}
			break;
		case 3:
			// Stays null on cancel or when no data came back, and that null is what the callback
			// then receives.
			Uri[] results = null;

			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					String dataString = data.getDataString();
					ClipData clipData = data.getClipData();

					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}

					// A non-null data string replaces any ClipData list. For example, two clip
					// items plus a data string give an array holding only the parsed data string.
					if (dataString != null)
						results = new Uri[] { Uri.parse(dataString) };
				}
			}
			// filesCallback is null when the activity was recreated while the chooser was open.
			// Clearing it afterwards stops a later result from reusing it.
			if (filesCallback != null)
				filesCallback.onReceiveValue(results);
			filesCallback = null;
			break;
		case 2:
			handleFileChooser(resultCode);
			if (fileCallback != null) {

				// Null when there is no data or the result is not RESULT_OK, so a waiting callback
				// is answered even on cancel.
				Uri result = data == null || resultCode != RESULT_OK ? null
						: data.getData();
				fileCallback.onReceiveValue(result);
				fileCallback = null;
			}
			break;
		case 6:
			if (resultCode == RESULT_OK) {
				if (data == null)
					return;
				final String result = data.getStringExtra("SCAN_RESULT");
				// result is final so the Runnable can capture it. handleQrCodeResults runs later
				// from the handler's queue, not inside onActivityResult.
				handler.post(new Runnable() {
					public void run() {
						handleQrCodeResults(result);
					}
				});
			}
			break;
		}
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews holder) {
		nowTimeText = holder.internalFindViewById(R.id.tvNowTime);
		dynamicPasswordText = holder.internalFindViewById(R.id.tvDynamicPassword);
		remainSecondsText = holder.internalFindViewById(R.id.tvRemainSeconds);
		timeProgressBar = holder.internalFindViewById(R.id.pbTime);
		gridView = holder.internalFindViewById(R.id.gridView);
		dynamicLayout = holder.internalFindViewById(R.id.dynamicLayout);
		webLayout = holder.internalFindViewById(R.id.webLayout);
		progressBar = holder.internalFindViewById(R.id.progressBar);
		webView = holder.internalFindViewById(R.id.webView);
		menuButton = holder.internalFindViewById(R.id.btnMenu);
		View btnQr = holder.internalFindViewById(R.id.btnQrScan);
		View imgKfdh = holder.internalFindViewById(R.id.imgKFDH);
		// Each looked-up view is null-checked, so a layout that lacks one of these ids gets no
		// handler for it.
		if (menuButton != null)
			menuButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Returns early while menuPopup is already open, so the animation and
					// showAtLocation run once per opening.
					if (menuPopup.isShowing())
						return;
					// The button moves up by menuHeight while it flips 180 degrees on X over 100
					// ms. For example, a top of 1000 and a height of 200 animate y from 1000 to
					// 800.
					menuTop = (int) menuButton.getTop();
					ObjectAnimator top = ObjectAnimator.ofFloat(menuButton, "y",
							menuTop, menuTop - menuHeight);
					ObjectAnimator rotate = ObjectAnimator.ofFloat(menuButton,
							"rotationX", 0f, 180f);
					AnimatorSet as = new AnimatorSet();
					as.setDuration(100);
					as.playTogether(top, rotate);
					as.start();
					menuPopup.showAtLocation(getWindow().getDecorView(),
							Gravity.BOTTOM, 0, 0);
				}
			});
		if (btnQr != null)
			btnQr.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					startQrScan();
				}
			});
		if (imgKfdh != null)
			imgKfdh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					startActivity(new Intent(
							Intent.ACTION_VIEW, Uri.parse("tel:4000000000")));
				}
			});
		// Runs only after every view field above has been assigned.
		initViews();
	}

	@Override
	void startTimer() {
		// Passes the base startTimer to UiThreadExecutor with no delay, so callers on any thread
		// end up running it on the UI thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MainActivity_.super.startTimer();
			}
		}, 0L);
	}

	@Override
	void stopTimer() {
		// Same UI-thread handoff as startTimer, for the base stopTimer.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MainActivity_.super.stopTimer();
			}
		}, 0L);
	}

	@Override
	void pauseTimer() {
		// Same UI-thread handoff as startTimer, for the base pauseTimer.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MainActivity_.super.pauseTimer();
			}
		}, 0L);
	}

	public static MainActivity_.IntentBuilder intentBuilder(Context context) {
		return new MainActivity_.IntentBuilder(context);
	}

	public static final class IntentBuilder extends ActivityIntentBuilder<MainActivity_.IntentBuilder> {
		private Fragment fragment;
		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context context) {
			super(context, MainActivity_.class);
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Tries the support fragment first, then the platform fragment, then the context. Only
			// an Activity context receives a result; any other context just starts the activity
			// and the requestCode is unused.
			if (supportFragment != null) {
				supportFragment.startActivityForResult(intent, requestCode);
			} else if (fragment != null) {
				// The overload that takes an options Bundle is used only from API 16 on; older
				// versions start without lastOptions.
				if (Build.VERSION.SDK_INT >= 16)
					fragment.startActivityForResult(intent, requestCode, lastOptions);
				else
					fragment.startActivityForResult(intent, requestCode);
			} else {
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
