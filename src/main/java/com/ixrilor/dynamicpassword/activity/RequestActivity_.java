package com.ixrilor.dynamicpassword.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

public final class RequestActivity_ extends PhoneBindActivity implements
		org.a.a.c.a_2, org.a.a.c.b_2 {
	private final org.a.a.c.c_2 notifier = new org.a.a.c.c_2();
	private SmsObserver smsObserver;

	public static RequestIntentBuilder createIntentBuilder(Context context) {
		return new RequestIntentBuilder(context);
	}

	@Override
	public final <T extends View> T a(int id) {
		return findViewById(id);
	}

	@Override
	public final void a(org.a.a.c.a_2 finder) {
		sendCodeButton = (Button) finder.a((int) R.id.btnQueryValidateCode);
		submitButton = (Button) finder.a((int) R.id.btnRequest);
		phoneInput = (EditText) finder.a((int) R.id.tvPhoneNum);
		codeInput = (EditText) finder.a((int) R.id.tvSMValideCode);
		formLayout = (LinearLayout) finder.a((int) R.id.llValideCode);
		statusText = (TextView) finder.a((int) R.id.tvActiveCount);
		View backButton = finder.a((int) R.id.tvBack);
		View backNameView = finder.a((int) R.id.tvBackName);
		View helpView = finder.a((int) R.id.tvHelp);

		if (sendCodeButton != null) {
			sendCodeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View paramView) {
					PhoneBindActivity activity = RequestActivity_.this;
					String phoneNum = activity.phoneInput.getText().toString();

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
								if (activity.maxRetries != 5) {
									activity.formLayout.setVisibility(View.VISIBLE);
								}
								if (activity.maxRetries <= 0) {
									UiHelper.showAlertDialog(activity, "警告",
											"今天您已经超过激活次数限制！",
											new Object[0]);
								} else {
									activity.maxRetries--;
									org.a.a.b.j.a(CurrentApplication
											.getSettings().edit().getActiveCount()
											.a(activity.maxRetries).a);
									activity.statusText.setText(""
											+ activity.maxRetries);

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
				public final void onClick(View paramView) {
					((RequestActivity_) RequestActivity_.this)
							.verifyAndRequestCode();
				}
			});
		}

		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View paramView) {
					RequestActivity_.this.onBackPressed();
				}
			});
		}

		if (backNameView != null) {
			backNameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View paramView) {
					RequestActivity_.this.onBackPressed();
				}
			});
		}

		if (helpView != null) {
			helpView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View paramView) {
					RegisterHelperActivity_.intentBuilder(
							RequestActivity_.this).a();
				}
			});
		}

		TextView smsCodeView = (TextView) finder
				.a((int) R.id.tvSMValideCode);

		if (smsCodeView != null) {
			smsCodeView.addTextChangedListener(new TextWatcher() {
				@Override
				public final void afterTextChanged(Editable editable) {
				}

				@Override
				public final void beforeTextChanged(CharSequence paramArg1,
						int paramArg2, int paramArg3, int paramArg4) {
				}

				@Override
				public final void onTextChanged(CharSequence paramArg1,
						int paramArg2, int paramArg3, int paramArg4) {
					RequestActivity_.this.updateSubmitState();
				}
			});
		}

		TextView phoneView = (TextView) finder.a((int) R.id.tvPhoneNum);

		if (phoneView != null) {
			phoneView.addTextChangedListener(new TextWatcher() {
				@Override
				public final void afterTextChanged(Editable editable) {
				}

				@Override
				public final void beforeTextChanged(CharSequence paramArg1,
						int paramArg2, int paramArg3, int paramArg4) {
				}

				@Override
				public final void onTextChanged(CharSequence paramArg1,
						int paramArg2, int paramArg3, int paramArg4) {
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
		if (smsObserver != null)
			getContentResolver().unregisterContentObserver(smsObserver);
		smsObserver = new SmsObserver(new Handler());
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true,
				smsObserver);

		this.lastDate = (String) CurrentApplication.getSettings().getActiveDate().a();

		org.a.a.b.k settings = CurrentApplication.getSettings();
		this.maxRetries = (Integer) new org.a.a.b.g(settings.a, "activeCount", 5).a();

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
				System.currentTimeMillis()));
		// 每天重置激活次数
		if (!this.lastDate.equals(today)) {
			this.maxRetries = 5;
			org.a.a.b.j.a(CurrentApplication
					.getSettings().edit().getActiveCount().a(this.maxRetries).a);
			org.a.a.b.j.a(CurrentApplication
					.getSettings().edit().getActiveDate().a(today).a);
		}
		this.statusText.setText("" + this.maxRetries);

		if (this.maxRetries != 5) {
			this.formLayout.setVisibility(View.VISIBLE);
		}
		if (this.maxRetries <= 0) {
			this.sendCodeButton.setEnabled(false);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		org.a.a.c.c_2 previousNotifier = org.a.a.c.c_2.a(this.notifier);
		org.a.a.c.c_2.a((org.a.a.c.b_2) this);
		super.onCreate(savedInstanceState);
		org.a.a.c.c_2.a(previousNotifier);
		setContentView(R.layout.activity_request);
	}

	@Override
	protected void onDestroy() {
		if (smsObserver != null)
			getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.notifier.a((org.a.a.c.a_2) this);
	}

	@Override
	public final void setContentView(View view) {
		super.setContentView(view);
		this.notifier.a((org.a.a.c.a_2) this);
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.notifier.a((org.a.a.c.a_2) this);
	}

	public static final class RequestIntentBuilder extends
			org.a.a.a.a_2<RequestIntentBuilder> {
		private Fragment fragment;
		private android.support.v4.app.e supportFragment;

		public RequestIntentBuilder(Context context) {
			super(context, RequestActivity_.class);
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
