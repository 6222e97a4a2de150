/*
 * Runs the main screen: a six-digit password tied to the current minute and refreshed every
 * second, a grid of app entries, and a WebView for web apps. onCreate sends users with no stored
 * phone to activation; otherwise it builds the token settings and the app list. initViews wires
 * the grid, WebView and popup menu and starts the timer. The timer is a self-posting runnable on a
 * main-looper Handler: paused in onPause, restarted in onResume and stopped for good in onDestroy.
 */
package com.ixrilor.dynamicpassword.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrilor.crypto.OtpGenerator;
import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.activity.webview.MWebChromeClient;
import com.ixrilor.dynamicpassword.adapter.ItemAdapter;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.ixrilor.dynamicpassword.dialog.ShareDialog;
import com.ixrilor.dynamicpassword.javascript.JavascriptInterface;
import com.ixrilor.system.ShakeDetector;
import com.ixrilor.system.UiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 主界面：动态密码、应用列表和内嵌的网页应用。MainActivity_ 绑定视图后调用 initViews。
 */
public class BaseMainActivity extends Activity implements DownloadManager.ProgressListener {
	public ProgressBar progressBar;
	public WebView webView;
	/**
	 * Pending file-chooser callbacks; handleFileChooser answers and clears the multi-file one.
	 */
	public ValueCallback<Uri> fileCallback;
	public ValueCallback<Uri[]> filesCallback;
	public OtpGenerator passwordGenerator;
	public TokenConfig tokenConfig;
	/** Created with the activity, so onDestroy can use it even when onCreate finished early. */
	public Handler handler = new Handler(Looper.getMainLooper());

	TextView nowTimeText;
	TextView dynamicPasswordText;
	TextView remainSecondsText;
	ProgressBar timeProgressBar;
	GridView gridView;
	LinearLayout dynamicLayout;
	FrameLayout webLayout;
	Button menuButton;
	ItemAdapter adapter;
	PopupWindow menuPopup;
	/**
	 * Y position the menu button returns to when the popup closes.
	 */
	int menuTop;
	int menuHeight;

	/**
	 * Order matters: positions serve as indices for onProgress, the shortcut launch and
	 * companyNameChanged.
	 */
	List<AppInfo> apps = new ArrayList<AppInfo>();
	String imei;
	String sn;
	/** 扫码登录地址（隐藏形式），首个版本中没有值 */
	String qrLoginUrl = "";

	/** Set by stopTimer: startTimer does nothing afterwards. */
	private boolean timerStopped = false;

	/** 每秒刷新一次时间和动态密码 */
	private final Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			// Reposts itself after each refresh, so one chain runs until removeCallbacks; the
			// remaining seconds come from the clock each tick, so posting delays do not skew them.
			showPassword();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 尚未绑定手机号：先去激活
		if ("".equals(CurrentApplication.getSettings().getPhone().get())) {
			// Returning here skips all setup below and leaves those fields null, which is why
			// initViews and startTimer check isFinishing.
			RequestActivity_.createIntentBuilder(this).start();
			finish();
			return;
		}
		imei = OtpGenerator.getDeviceId();
		// sn is derived from the device id through generateOtp.
		sn = OtpGenerator.generateOtp(imei);
		passwordGenerator = new OtpGenerator();
		tokenConfig = new TokenConfig();
		// The seed is the stored token key's bytes in the default charset.
		tokenConfig.seed = CurrentApplication.getSettings().getTokenKey().get().getBytes();
		tokenConfig.digits = 6;
		// Minutes since the epoch, e.g. 1,700,000,040 s gives 28,333,334.
		tokenConfig.counter = System.currentTimeMillis() / 1000 / 60;

		// Positions 3, 4, 5 are the request extras of the mall, guanjia and OA shortcuts.
		apps.add(newApp("手机令牌", "LKLPFX", "", R.drawable.ic_launcher));
		apps.add(newApp("示例分销助手", "6021e93d-fafb-4636-851c-5e1a0348808d", "com.ixrilor.fenxiao", R.drawable.ic_download));
		apps.add(newApp("示例分销管理", "0fea79ed-3cb4-400d-bf0c-a41d00da96d0", "com.ixrilor.guanli", R.drawable.ic_download));
		apps.add(newApp("示例分销商城", "da4bd7d0-31a9-4968-aa54-a3ea00fb440f", "", R.drawable.shangcheng1));
		apps.add(newApp("示例分销管家", "f1eb4033-2eee-4dca-80b7-a3aa00f0aba2", "", R.drawable.guanjia1));
		apps.add(newApp("示例手机OA", "3fcfcfb7-dd6e-4880-a9a8-a3b100b1d766", "", R.drawable.oa1));
		apps.add(newApp("示例扫码登录", "4aca7436-3693-44af-aa72-5fa9c42d221c", "com.ixrilor.qrlogin", R.drawable.ic_download));

		DownloadManager.setListener(this);
		// A shake vibrates and refreshes the password at once rather than waiting for the next
		// tick.
		ShakeDetector shakeDetector = new ShakeDetector(this);
		shakeDetector.listener = new ShakeDetector.ShakeCallback() {
			@Override
			public void onShake() {
				UiHelper.vibrate2();
				showPassword();
			}
		};
		UiHelper.checkUpdate(this);
	}

	/**
	 * 生成一个应用项；本地应用（有包名）从升级服务器下载
	 */
	private static AppInfo newApp(String name, String appId, String packageName, int icon) {
		// AppInfo takes the package name before the app id, the reverse of this method's
		// parameters; index holds the icon resource id.
		AppInfo app = new AppInfo(name, packageName, appId, "");
		app.index = icon;
		// e.g. com.ixrilor.fenxiao gives .../apps/fenxiao.apk; a name without a dot is used whole,
		// since lastIndexOf gives -1 and +1 makes 0. Empty package names keep whatever address
		// AppInfo set.
		if (packageName.length() > 0)
			app.downloadUrl = "http://update.example/apps/"
					+ packageName.substring(packageName.lastIndexOf('.') + 1) + ".apk";
		return app;
	}

	/**
	 * 公司名称通过检查后，管家（位置 4）的地址随之更新；AppInfo 在构造时由已存的名称定出地址
	 */
	void companyNameChanged() {
		// Index 4 is the guanjia entry by the list order built in onCreate.
		AppInfo guanjia = apps.get(4);
		// A throwaway AppInfo recomputes the address from the stored name. Only downloadUrl is
		// copied, so progress and icon stay, and the name must already be stored.
		guanjia.downloadUrl = new AppInfo(guanjia.name, guanjia.packageName, guanjia.appId, "").downloadUrl;
	}

	/**
	 * 视图绑定后初始化界面
	 */
	void initViews() {
		// MainActivity_ binds the views even after onCreate has sent the user to RequestActivity_.
		if (isFinishing())
			return;
		CurrentApplication.setDefaultStatusBarColor(this);
		adapter.addAll(apps);
		gridView.setAdapter(adapter);

		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new MWebChromeClient(this));
		// Page scripts reach this bridge as window.android, which relies on JavaScript being
		// enabled above.
		webView.addJavascriptInterface(new JavascriptInterface(this), "android");

		// 菜单
		View menuView = getLayoutInflater().inflate(R.layout.menu_popup, null);
		// The final true makes the popup focusable so it receives key events such as back.
		menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuPopup.setOutsideTouchable(true);
		// Without a background the popup is not dismissed by outside touches or back.
		menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Measured without limits to get the menu's natural height before it is shown.
		menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		menuHeight = menuView.getMeasuredHeight();
		menuView.findViewById(R.id.tvShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuPopup.dismiss();
				final String url = getString(R.string.download_url);
				ShareDialog dialog = ShareDialog.newInstance(url);
				dialog.listener = new ShareDialog.ShareListener() {
					@Override
					public void onShareSelected(int buttonNumber) {
						// 1 短信，2 QQ，3 微信，4 其他应用
						Intent intent;
						// Buttons 2 and 3 pin the send intent to one app's package. If that app is
						// absent, startActivity throws and the catch below shows a toast. Any
						// number other than 1 to 3 goes to the chooser.
						if (buttonNumber == 1) {
							intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
							intent.putExtra("sms_body", url);
						} else {
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, url);
							if (buttonNumber == 2)
								intent.setPackage("com.tencent.mobileqq");
							else if (buttonNumber == 3)
								intent.setPackage("com.tencent.mm");
							else
								intent = Intent.createChooser(intent, getString(R.string.share));
						}
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							UiHelper.showToast("没有安装相应的应用，无法分享");
						}
					}
				};
				dialog.show(getFragmentManager(), "ShareDialog");
			}
		});
		menuView.findViewById(R.id.tvCheckUpdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menuPopup.dismiss();
				UiHelper.checkAppVersion(BaseMainActivity.this, false);
			}
		});
		// 菜单关闭时按钮回到原位
		menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				menuButton.setY(menuTop);
				menuButton.setRotationX(0);
			}
		});

		// 从桌面快捷方式启动：3 商城，4 管家，5 OA
		int request = getIntent().getIntExtra("request", -1);
		// Only 3 to 5 launch anything, e.g. request 4 opens apps.get(4) before the timer starts;
		// the -1 default opens nothing.
		if (request >= 3 && request <= 5)
			apps.get(request).launch(this);

		startTimer();
	}

	/**
	 * 显示当前时间、动态密码和本时间窗口的剩余秒数
	 */
	private void showPassword() {
		long now = System.currentTimeMillis();
		// Seconds left in the minute, always 1 to 60: at 45.123 s past the minute, 60 - 45 = 55;
		// exactly on the boundary the remainder is 0, so 60 shows, never 0.
		int remainSeconds = (int) (60 - (now / 1000) % 60);
		// Recomputed each tick, so the password changes exactly when the minute number does.
		tokenConfig.counter = now / 1000 / 60;
		nowTimeText.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(now)));
		dynamicPasswordText.setText(OtpGenerator.generate(tokenConfig.seed, tokenConfig.counter,
				tokenConfig.digits));
		remainSecondsText.setText(String.valueOf(remainSeconds));
		timeProgressBar.setProgress(remainSeconds);
	}

	/**
	 * 立即刷新一次并开始每秒刷新
	 */
	void startTimer() {
		// A finishing activity (no phone bound) has no views or token to show.
		if (timerStopped || isFinishing())
			return;
		// Removing first keeps a single chain when both initViews and onResume start the timer;
		// run() then shows at once and posts the next tick.
		handler.removeCallbacks(timerTask);
		timerTask.run();
	}

	void pauseTimer() {
		// Leaves timerStopped alone, so onResume can start the timer again.
		handler.removeCallbacks(timerTask);
	}

	void stopTimer() {
		timerStopped = true;
		handler.removeCallbacks(timerTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseTimer();
	}

	@Override
	protected void onDestroy() {
		// Stopped before super so no tick reaches the views after destruction; pending downloads
		// are cancelled too.
		stopTimer();
		DownloadManager.cancelAll();
		super.onDestroy();
	}

	/**
	 * 打开网页应用
	 */
	void openWebApp(String url, String appId) {
		webLayout.setVisibility(View.VISIBLE);
		dynamicLayout.setVisibility(View.GONE);
		webView.loadUrl(url);
	}

	/**
	 * 回到手机令牌
	 */
	void openBuiltInApp() {
		dynamicLayout.setVisibility(View.VISIBLE);
		webLayout.setVisibility(View.GONE);
	}

	void startQrScan() {
		ScannerActivity_.createIntentBuilder(this).startForResult(1);
	}

	/**
	 * 扫描结果：网址在内嵌网页中打开，其他内容弹框显示
	 */
	void handleScanResult(String text) {
		if (text == null)
			return;
		if (text.startsWith("http://") || text.startsWith("https://"))
			openWebApp(text, "");
		else
			UiHelper.showAlertMessage(this, text, new Object[0]);
	}

	/**
	 * 网页 doScan 请求的扫描结果交回网页
	 */
	void handleQrCodeResults(String text) {
		// Backslashes are escaped first so the escapes added after them are not doubled, e.g. it's
		// becomes it\'s and a\b becomes a\\b inside the quoted script string.
		webView.loadUrl("javascript:scanResult('" + text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r") + "')");
	}

	/**
	 * 多文件选择仍在等待时，以 null 作答
	 */
	void handleFileChooser(int resultCode) {
		// Answers null whatever resultCode is, and clears the field so the callback is not
		// answered twice.
		if (filesCallback != null) {
			filesCallback.onReceiveValue(null);
			filesCallback = null;
		}
	}

	/**
	 * 下载进度（下载任务在后台线程报告）：-1 排队，0 结束
	 */
	@Override
	public void onProgress(final int position, final int progress) {
		// Moved to the UI thread because the list and adapter are changed there; out-of-range
		// positions are dropped.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (position >= 0 && position < apps.size()) {
					apps.get(position).order = progress;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// In a web app, back steps through page history first and then returns to the token
		// screen.
		if (webLayout.getVisibility() == View.VISIBLE) {
			if (webView.canGoBack())
				webView.goBack();
			else
				openBuiltInApp();
		} else {
			UiHelper.exitOnDoubleBack();
		}
	}

	/**
	 * Inputs for showPassword: seed bytes, minute counter and digit count.
	 */
	public static final class TokenConfig {
		public byte[] seed;
		public long counter;
		public int digits;
	}

	/**
	 * 把动态密码、手机号和激活码交给网页自动登录
	 */
	public static final class AutoLoginTask implements Runnable {
		private final BaseMainActivity activity;
		private final String otp;
		private final String phone;
		private final String activeKey;

		public AutoLoginTask(BaseMainActivity activity, String otp, String phone, String activeKey) {
			this.activity = activity;
			this.otp = otp;
			this.phone = phone;
			this.activeKey = activeKey;
		}

		@Override
		public void run() {
			// Calls the WebView, so it must run on the UI thread after initViews; the page needs
			// an autoLogin function that takes three strings.
			activity.webView.loadUrl("javascript:autoLogin('" + otp + "','" + phone + "','"
					+ activeKey + "')");
		}
	}
}
