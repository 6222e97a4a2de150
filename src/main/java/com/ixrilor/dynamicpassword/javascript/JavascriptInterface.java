package com.ixrilor.dynamicpassword.javascript;

import android.app.Activity;
import android.content.Context;

import com.ixrilor.common.otp.DynamicPasswordGenerator;
import com.ixrilor.common.util.UiUtils;
import com.ixrilor.dynamicpassword.activity.BaseMainActivity;
import com.ixrilor.dynamicpassword.activity.BaseMainActivity.AutoLoginTask;
import com.ixrilor.dynamicpassword.activity.ScannerActivity_;
import com.ixrilor.dynamicpassword.application.CurrentApplication;

public class JavascriptInterface {

	private static final int REQUEST_TOKEN = 1;
	/**
	 * Static, so each new instance replaces the context seen by all instances; it must be a
	 * BaseMainActivity or the casts below throw.
	 */
	private static Context context;
	private static long currentTime;

	public JavascriptInterface(Context context) {
		this.context = context;
	}
	
	@android.webkit.JavascriptInterface
	public void doScan(){
		// Launch the scanner with request code 6
		ScannerActivity_.createIntentBuilder(((BaseMainActivity) context)).a(6);
		UiUtils.showToastOnUi((Activity) context, "正在启动扫描功能...");
	}

	/**
	 * Bridge calls run off the UI thread, so the login work is posted to mainHandler rather than
	 * run here.
	 */
	@android.webkit.JavascriptInterface
	public void getDynamicPassword() {
		currentTime = System.currentTimeMillis();
		BaseMainActivity mainActivity = ((BaseMainActivity) context);
		UiUtils.playFocusSound();
		DynamicPasswordGenerator generator = mainActivity.passwordGenerator;
		String otp = DynamicPasswordGenerator.generate(mainActivity.tokenConfig.seed,
				mainActivity.tokenConfig.counter, mainActivity.tokenConfig.digits);
		String phone = CurrentApplication.getSettings().getPhone().a();
		String activeKey = CurrentApplication.getSettings().getActiveKey().a();
		mainActivity.mainHandler.post(new AutoLoginTask(mainActivity, otp, phone,	activeKey));
		UiUtils.showToastOnUi((Activity) context, "正在通过示例手机令牌自动登录系统...");
	}

}
