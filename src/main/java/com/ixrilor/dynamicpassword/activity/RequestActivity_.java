/*
 * Binds the phone-activation screen of PhoneBindActivity to its views and runs its setup.
 * onCreate() installs this class's notifier and registers the activity as its listener. The
 * setContentView() call that follows therefore triggers onViewChanged(). That method looks up the
 * views, attaches click and text listeners, registers an SMS content observer, derives the device
 * values and applies a daily limit of five code requests kept in settings. The send-code button
 * validates the number, spends one request, starts a one-second timer and asks for a code.
 * RequestIntentBuilder starts this screen.
 */
package com.ixrilor.dynamicpassword.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrilor.crypto.OtpGenerator;
import com.ixrilor.system.PhoneUtils;
import com.ixrilor.system.UiHelper;
import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RequestActivity_ extends PhoneBindActivity implements
		HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();
	private SmsObserver smsObserver;

	public static RequestIntentBuilder createIntentBuilder(Context context) {
		return new RequestIntentBuilder(context);
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	/**
	 * Every setContentView overload calls this method, so it can run more than once. Views that
	 * only get listeners are null-checked before use.
	 */
	@Override
	public final void onViewChanged(HasViews finder) {
		sendCodeButton = finder.internalFindViewById(R.id.btnQueryValidateCode);
		submitButton = finder.internalFindViewById(R.id.btnRequest);
		phoneInput = finder.internalFindViewById(R.id.tvPhoneNum);
		codeInput = finder.internalFindViewById(R.id.tvSMValideCode);
		formLayout = finder.internalFindViewById(R.id.llValideCode);
		statusText = finder.internalFindViewById(R.id.tvActiveCount);
		View backButton = finder.internalFindViewById(R.id.tvBack);
		View backNameView = finder.internalFindViewById(R.id.tvBackName);
		View helpView = finder.internalFindViewById(R.id.tvHelp);

		if (sendCodeButton != null) {
			sendCodeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					PhoneBindActivity activity = RequestActivity_.this;
					String phoneNum = activity.phoneInput.getText().toString();

					// Checks run in order: empty, then not exactly 11 characters, then
					// PhoneUtils.isPhoneNumber. Each failure shows an alert and returns focus to
					// the number field.
					if (phoneNum.length() <= 0) {
						UiHelper.showAlertDialog(activity, "错误", "手机号必填！",
								new Object[0]);

						activity.phoneInput.setFocusable(true);
						activity.phoneInput.requestFocus();
					} else {
						if (phoneNum.length() < 11 || phoneNum.length() > 11) {
							UiHelper.showAlertDialog(activity, "错误",
									"您输入的手机号位数不正确，必须为11位的手机号！",
									new Object[0]);

							activity.phoneInput.setFocusable(true);
							activity.phoneInput.requestFocus();
						} else {
							if (!PhoneUtils.isPhoneNumber(phoneNum)) {
								UiHelper.showAlertDialog(activity, "错误",
										"您输入的手机号码不正确！", new Object[0]);

								activity.phoneInput.setFocusable(true);
								activity.phoneInput.requestFocus();
							} else {
								// This check runs before the decrement, so a click while the count
								// is still 5 leaves the form as it was while spending one request,
								// taking the count to 4.
								if (activity.maxRetries != 5) {
									activity.formLayout.setVisibility(View.VISIBLE);
								}
								if (activity.maxRetries <= 0) {
									UiHelper.showAlertDialog(activity, "警告",
											"今天您已经超过激活次数限制！",
											new Object[0]);
								} else {
									// The decremented count is written to settings right away,
									// before the request is sent.
									activity.maxRetries--;
									CurrentApplication.getSettings().edit().getActiveCount()
											.put(activity.maxRetries).apply();
									activity.statusText.setText(""
											+ activity.maxRetries);

									// The button stays disabled while the timer started here fires
									// every 1000 ms, beginning at once. countdown is set to 300
									// and the SMS fill counter is reset for the new code.
									activity.sendCodeButton.setEnabled(false);
									activity.countdown = 300;
									activity.timer = new Timer("倒计时");
									activity.timer.schedule(
											new PhoneBindTimerTask(activity), 0L, 1000L);
									activity.smsFillCount = 0;

									activity.requestVerification(phoneNum, "1",
											"");
								}
							}
						}
					}
				}
			});
		}

		if (submitButton != null) {
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					RequestActivity_.this.verifyAndRequestCode();
				}
			});
		}

		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					RequestActivity_.this.onBackPressed();
				}
			});
		}

		if (backNameView != null) {
			backNameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					RequestActivity_.this.onBackPressed();
				}
			});
		}

		if (helpView != null) {
			helpView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					RegisterHelperActivity_.intentBuilder(
							RequestActivity_.this).start();
				}
			});
		}

		TextView smsCodeView = (TextView) finder
				.internalFindViewById(R.id.tvSMValideCode);

		if (smsCodeView != null) {
			smsCodeView.addTextChangedListener(new TextWatcher() {
				@Override
				public final void afterTextChanged(Editable editable) {
				}

				@Override
				public final void beforeTextChanged(CharSequence s,
						int start, int count, int after) {
				}

				@Override
				public final void onTextChanged(CharSequence s,
						int start, int before, int count) {
					// Both the code field and the phone field re-evaluate the submit state on
					// every text change.
					RequestActivity_.this.updateSubmitState();
				}
			});
		}

		TextView phoneView = finder.internalFindViewById(R.id.tvPhoneNum);

		if (phoneView != null) {
			phoneView.addTextChangedListener(new TextWatcher() {
				@Override
				public final void afterTextChanged(Editable editable) {
				}

				@Override
				public final void beforeTextChanged(CharSequence s,
						int start, int count, int after) {
				}

				@Override
				public final void onTextChanged(CharSequence s,
						int start, int before, int count) {
					RequestActivity_.this.updateSubmitState();
				}
			});
		}

		CurrentApplication.setDefaultStatusBarColor(this);

		if (!UiHelper.isNetworkAvailable()) {
			UiHelper.showToastOnUi(this, "手机令牌需要联网激活，请先打开WIFI或数据连接，并保证能够正常上网。");
		}
		this.imei = OtpGenerator.getDeviceId();
		this.sn = OtpGenerator.generateOtp(this.imei);
		// Drops any observer left by an earlier onViewChanged before registering a new one, so a
		// repeated setContentView does not leave two observers on the SMS provider. onDestroy
		// unregisters the last one.
		if (smsObserver != null)
			getContentResolver().unregisterContentObserver(smsObserver);
		smsObserver = new SmsObserver(new Handler());
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true,
				smsObserver);

		this.lastDate = CurrentApplication.getSettings().getActiveDate().get();

		// The default of 5 applies when no count has been stored yet.
		this.maxRetries = CurrentApplication.getSettings().getSharedPreferences().getInt("activeCount", 5);

		// Today is formatted as yyyy-MM-dd in the default time zone and compared as a string. Any
		// difference, not only a later day, resets the count to 5 and stores today's date.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
				System.currentTimeMillis()));
		// 每天重置激活次数
		if (!this.lastDate.equals(today)) {
			this.maxRetries = 5;
			CurrentApplication.getSettings().edit().getActiveCount().put(this.maxRetries).apply();
			CurrentApplication.getSettings().edit().getActiveDate().put(today).apply();
		}
		this.statusText.setText("" + this.maxRetries);

		// Same rules as the send-code click: the form shows once any request has been spent today,
		// and at zero the button starts disabled.
		if (this.maxRetries != 5) {
			this.formLayout.setVisibility(View.VISIBLE);
		}
		if (this.maxRetries <= 0) {
			this.sendCodeButton.setEnabled(false);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The notifier must be current while the superclass runs so that this activity is
		// registered on it. The previous one is restored afterward, so the shared static slot is
		// left as it was.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Set after super.onCreate so the notifier fires onViewChanged and binds the views of this
		// layout.
		setContentView(R.layout.activity_request);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops SMS change callbacks once the screen is gone.
		if (smsObserver != null)
			getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Each overload notifies again, so views are bound to whichever layout was just set.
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

	public static final class RequestIntentBuilder extends
			ActivityIntentBuilder<RequestIntentBuilder> {
		private Fragment fragment;
		private android.support.v4.app.Fragment supportFragment;

		public RequestIntentBuilder(Context context) {
			super(context, RequestActivity_.class);
		}

		@Override
		public final PostActivityStarter startForResult(int requestCode) {
			// The launch target is chosen in this order: support fragment, framework fragment,
			// Activity, then any other context. Only the last uses startActivity, so it delivers
			// no result. The fragment and plain-context branches pass options only on API 16 and
			// later.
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
