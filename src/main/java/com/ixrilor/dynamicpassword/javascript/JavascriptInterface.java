/*
 * Exposes two methods to a WebView's JavaScript: one opens the scanner activity for a result, the
 * other builds a one-time password from the main activity's token configuration and posts it, with
 * the stored phone and active key, to an auto-login task. Both methods cast the stored context to
 * BaseMainActivity, so the bridge only works when built with that activity.
 */
package com.ixrilor.dynamicpassword.javascript;

import android.app.Activity;
import android.content.Context;

import com.ixrilor.crypto.OtpGenerator;
import com.ixrilor.system.UiHelper;
import com.ixrilor.dynamicpassword.activity.BaseMainActivity;
import com.ixrilor.dynamicpassword.activity.BaseMainActivity.AutoLoginTask;
import com.ixrilor.dynamicpassword.activity.ScannerActivity_;
import com.ixrilor.dynamicpassword.application.CurrentApplication;

public class JavascriptInterface {

	private static final int REQUEST_TOKEN = 1;
	/**
	 * Static, so the instance constructor's assignment is shared by every bridge object, and the
	 * most recently constructed one decides which activity all calls use.
	 */
	private static Context context;
	private static long currentTime;

	public JavascriptInterface(Context context) {
		this.context = context;
	}
	
	@android.webkit.JavascriptInterface
	public void doScan(){
		// Launch the scanner with request code 6
		ScannerActivity_.createIntentBuilder(((BaseMainActivity) context)).startForResult(6);
		UiHelper.showToastOnUi((Activity) context, "正在启动扫描功能...");
	}

	/**
	 * Bridge calls run off the UI thread, so the login work is posted to handler rather than
	 * run here.
	 */
	@android.webkit.JavascriptInterface
	public void getDynamicPassword() {
		currentTime = System.currentTimeMillis();
		BaseMainActivity mainActivity = ((BaseMainActivity) context);
		UiHelper.playFocusSound();
		OtpGenerator generator = mainActivity.passwordGenerator;
		// The password is derived only from the token config's seed, counter and digit count; this
		// method reads the counter but does not change it.
		String otp = OtpGenerator.generate(mainActivity.tokenConfig.seed,
				mainActivity.tokenConfig.counter, mainActivity.tokenConfig.digits);
		// Unset values come back as empty strings, because the AppPreferences readers default to
		// "".
		String phone = CurrentApplication.getSettings().getPhone().get();
		String activeKey = CurrentApplication.getSettings().getActiveKey().get();
		mainActivity.handler.post(new AutoLoginTask(mainActivity, otp, phone,	activeKey));
		UiHelper.showToastOnUi((Activity) context, "正在通过示例手机令牌自动登录系统...");
	}

}
