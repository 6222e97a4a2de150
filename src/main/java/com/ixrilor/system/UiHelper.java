/*
 * Static UI helpers. A progress dialog is driven by messages posted to one lazily started
 * background HandlerThread, while alert dialogs and a reused toast run on the UI thread. Confirm
 * dialogs return the user's answer to the caller. checkAppVersion downloads a pipe-separated
 * update record on a new thread and then either updates directly or asks first, and requestApp
 * launches, installs or queues an app download. Static fields hold the current activity, progress
 * dialog, toast and last BACK time across calls.
 */
package com.ixrilor.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.ixrilor.common.config.AppConfig;
import com.ixrilor.common.app.ConfirmDialog;
import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.activity.AppInfo;
import com.ixrilor.dynamicpassword.activity.DownloadManager;
import com.ixrilor.dynamicpassword.application.CurrentApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;


/**
 * 提供有关UI的方法
 */
public final class UiHelper {

	public static String statusText = "";

	/**
	 * Evaluated once when the class is initialised, so CurrentApplication must already have its
	 * instance when UiHelper is first used.
	 */
	public static CurrentApplication app = CurrentApplication.getInstance();

	/**
	 * 日志标签
	 */
	private static String logTag = "AndroidHelper";

	/**
	 * Created, updated and dismissed only inside ProgressHandler.handleMessage; other methods only
	 * read it.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Set by showProgressDialog and both alert methods; the handler uses it as the owner whenever
	 * it creates a new progress dialog.
	 */
	private static Activity currentActivity;

	/**
	 * 显示进度对话框，并指定标题和消息
	 */
	public static ProgressDialog showProgressDialog(Activity activity, final String title, final String message) {
		currentActivity = activity;
		sendProgressMessage(title, message, 1);
		// 对话框在处理线程上创建，等该消息处理完再返回
		FutureTask<ProgressDialog> created = new FutureTask<ProgressDialog>(() -> progressDialog);
		// The looper runs messages and posts in order, so this task runs after the state-1 message
		// and get() blocks until that message has been handled.
		progressHandler.post(created);
		try {
			return created.get();
		} catch (Exception e) {
			// If waiting fails, whatever dialog the field holds at that moment is returned,
			// possibly null.
			return progressDialog;
		}
	}

	/**
	 * 显示进度信息，请在调用前先调用showProgressDialog
	 */
	public static ProgressDialog showProgressMessage(String message) {
		// Returns without waiting, so the returned dialog may not show the new message yet. If no
		// dialog exists, the handler creates one, but state 3 does not show it.
		sendProgressMessage("", message, 3);
		return progressDialog;
	}

	public static void dismissProgressDialog() {
		// With no dialog yet, the handler first creates one from currentActivity and then
		// dismisses it.
		sendProgressMessage("", "", 4);
	}

	/**
	 * 播放声音，加载完成后播放
	 * 
	 * @param resid
	 *            资源ID
	 */
	private static void playSound(int resid) {
		SoundPool pool = new SoundPool(1, 1, 0);
		pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Loading is asynchronous, so playback starts in this callback, at full volume on
				// both channels with no loop and normal rate.
				soundPool.play(sampleId, 1, 1, 0, 0, 1);
			}
		});
		pool.load(CurrentApplication.getInstance(), resid, 1);
	}

	/**
	 * 检查更新，不提示无需更新等信息
	 */
	public static void checkUpdate(Activity activity) {
		checkAppVersion(activity, true);
	}

	/**
	 * 触发Toast
	 */
	public static void showToastOnUi(Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(message);
			}
		});
	}

	/**
	 * 显示对话框
	 */
	public static void showAlertDialog(Activity activity, final String title, final String message, final Object... args) {
		currentActivity = activity;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle(title);
				// With no args the text is shown verbatim, so a '%' in it is not read as a format
				// specifier.
				dialog.setMessage(args.length == 0 ? message : String.format(message, args));
				dialog.setPositiveButton(android.R.string.ok, null);
				dialog.show();
			}
		});
	}

	/**
	 * 显示消息对话框
	 */
	public static void showAlertMessage(Activity activity, final String format, final Object... args) {
		currentActivity = activity;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
				dialog.setTitle(android.R.string.dialog_alert_title);
				dialog.setMessage(args.length == 0 ? format : String.format(format, args));
				dialog.setPositiveButton(android.R.string.ok, null);
				dialog.show();
			}
		});
	}

	/**
	 * 检查更新
	 *
	 * @param silent
	 *            为true时不提示无需更新及升级信息错误
	 */
	public static void checkAppVersion(final Activity activity, final boolean silent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The no-network alert is shown even in silent mode.
					if (!isNetworkAvailable()) {
						showAlertMessage(activity, "网络不通，系统无法检查系统版本，请先打开WIFI或数据连接，并保证能够正常上网。", new Object[0]);
						return;
					}
					int currentId = AppUtils.getOwnVersionCode();
					// AppConfig.uuid fills k and the current version code fills v.
					String url = String.format("http://update.example/softversion/SoftUpdate.ashx?k=%s&v=%s&t=1", AppConfig.uuid, currentId, 1);
					String updateString = downloadText(url);
					// downloadText also returns an empty string when the request fails, so a
					// failed download takes this branch too.
					if (updateString.equals("")) {
						if (!silent) {
							showAlertMessage(activity, "您的系统目前为最新版本，无需更新。", new Object[0]);
						}
						return;
					}
					// Expects at least five '|' fields: version code, download URL, two text parts
					// and an auto flag. For example "12|u|A|B|1" gives info "AB", release "B" and
					// an automatic update.
					String[] split = updateString.split("\\|");
					if (split.length < 5) {
						if (!silent) {
							showAlertMessage(activity, "获取的升级信息不正确。\r\n" + updateString, new Object[0]);
						}
						return;
					}
					long versionCode = ConvertUtils.toLong(split[0]);
					String downloadUrl = split[1];
					String info = split[2] + split[3];
					String release = split[3];
					String autoFlag = split[4];
					// With the flag set, the new version and release text are saved, cached
					// DynamicPassword apk and patch files are removed, and handleUpdate runs
					// without asking. Otherwise the same steps run only after the user confirms,
					// and deletion errors are ignored in both cases.
					if (ConvertUtils.toBoolean(autoFlag)) {
						CurrentApplication.getSettings().edit().getUpdateVersionCode().put(versionCode).apply();
						CurrentApplication.getSettings().edit().getVersionInformation().put(release).apply();

						try {
							UpdateUtils.deleteMatching(AppConfig.getCacheDir(), "DynamicPassword*.apk");
							UpdateUtils.deleteMatching(AppConfig.getCacheDir(), "DynamicPassword*.patch");
						} catch (Exception ignore) {
						}
						if (AppUtils.handleUpdate(activity, downloadUrl)) {
							return;
						}
					} else if (UiHelper.showConfirmDialog(activity, "检测到新版本！", info)) {
						CurrentApplication.getSettings().edit().getUpdateVersionCode().put(versionCode).apply();
						CurrentApplication.getSettings().edit().getVersionInformation().put(release).apply();

						try {
							UpdateUtils.deleteMatching(AppConfig.getCacheDir(), "DynamicPassword*.apk");
							UpdateUtils.deleteMatching(AppConfig.getCacheDir(), "DynamicPassword*.patch");
						} catch (Exception ignore) {
						}
						
						AppUtils.handleUpdate(activity, downloadUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void requestApp(AppInfo downItem, int threadNumber) {
		// Three outcomes, checked in order: an installed package is launched. An existing apk is
		// installed, or deleted if it has zero bytes, and neither case downloads. Otherwise a
		// download task is queued.
		if (AppUtils.isPackageInstalled(downItem.packageName)) {
			AppUtils.launchApp(downItem.packageName);
			return;
		}

		// The file name is the last package segment, so a.b.reader is saved as reader.apk under
		// UpdateUtils.getAppDir().
		String fileName = downItem.packageName.substring(downItem.packageName.lastIndexOf(".") + 1);
		String downPath = UpdateUtils.getAppDir() + fileName + ".apk";
		File updateSaveFile = new File(downPath);
		if (updateSaveFile.exists()) {
			if (updateSaveFile.length() > 0) {
				AppUtils.installApk(downPath);
			} else {
				updateSaveFile.delete();
			}
			return;
		}

		DownloadManager downloadMgr = DownloadManager.getInstance();
		// threadNumber is the duplicate key: an id already in activeTaskIds is only logged, and a
		// new id is added before its task is executed.
		if (!DownloadManager.activeTaskIds.contains(threadNumber)) {
			DownloadManager.DownloadTask task = downloadMgr.new DownloadTask(downItem, threadNumber);
			DownloadManager.activeTaskIds.add(threadNumber);
			DownloadManager.downloadTasks.add(task);
			DownloadManager.execute(task);
		} else {
			Log.e("addTask", "task has all added:" + threadNumber);
		}
	}

	/**
	 * Runs on the dedicated HandlerThread; arg2 carries the state code and arg1 a progress value,
	 * where a negative value leaves progress unchanged.
	 */
	static final class ProgressHandler extends Handler {

		public ProgressHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			String title = msg.getData().getString("title");
			String message = msg.getData().getString("message");
			int newProgress = msg.arg1;
			int stateValue = msg.arg2;
			// && binds before ||, so a new dialog is made when none exists or when a state-1
			// request comes from an activity other than the current owner; states 2 to 4 keep the
			// existing dialog.
			if (progressDialog == null || stateValue == 1 && progressDialog.getOwnerActivity() != currentActivity) {
				progressDialog = new ProgressDialog(currentActivity);
				progressDialog.setOwnerActivity(currentActivity);
				progressDialog.setCancelable(false);
			}
			// 1: 显示并设置标题和消息；2: 设置标题；3: 设置消息；4: 关闭
			if (stateValue == 1) {
				progressDialog.setTitle(title);
				progressDialog.setMessage(message);
			} else if (stateValue == 2) {
				progressDialog.setTitle(title);
			} else if (stateValue == 3) {
				progressDialog.setMessage(message);
			}
			if (newProgress >= 0) {
				progressDialog.setProgress(newProgress);
			}
			if (stateValue == 1 && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			if (stateValue == 4) {
				progressDialog.dismiss();
			}
		}
	}

	private static ProgressHandler progressHandler;

	private static void sendProgressMessage(final String title, final String message, final int stateValue) {
		// The HandlerThread and handler are created on first use and kept for all later messages.
		if (progressHandler == null) {
			HandlerThread HandlerThread = new HandlerThread("myHandler");
			HandlerThread.start();
			progressHandler = new ProgressHandler(HandlerThread.getLooper());
		}
		Message msg = progressHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		// Progress is always -1 here, so these messages never change the progress value; the
		// bundle carries both strings even when the state uses only one.
		msg.arg1 = -1;
		msg.arg2 = stateValue;
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * 选择对话框
	 */
	public static boolean showChoiceDialog(Activity activity, String titleText, String messageText, String noText, String yesText) {
		// Yes is the positive button and no the negative one; the answer is read from
		// dialog.result after show() returns and counts as yes only when it is 1.
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.title = titleText;
		dialog.message = messageText;
		dialog.builder = new AlertDialog.Builder(dialog.context)
				.setCancelable(false)
				.setTitle(dialog.title)
				.setMessage(dialog.message)
				.setPositiveButton(yesText, new ConfirmDialog.PositiveListener(dialog))
				.setNegativeButton(noText, new ConfirmDialog.NegativeListener(dialog));
		android.os.HandlerThread handlerThread = new android.os.HandlerThread("");
		handlerThread.start();
		android.os.Handler handler = dialog.new DialogHandler(handlerThread.getLooper());
		android.os.Message msg = handler.obtainMessage();
		msg.sendToTarget();
		dialog.show();
		return dialog.result == 1;
	}

	/**
	 * 下载文本
	 */
	public static String downloadText(String urlString) {
		String response = "";
		InputStream in = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 20 seconds. The body is decoded with the
			// platform default charset, and any exception leaves the result as an empty string.
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(20000);
			in = urlConnection.getInputStream();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) > 0) {
				outStream.write(buffer, 0, len);
			}
			outStream.flush();
			byte[] data = outStream.toByteArray();
			response = new String(data);
			outStream.close();
		} catch (Exception ex) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	/**
	 * 播放开始声音
	 *
	 */
	public static void playFocusSound() {
		// Each sound plays when its own load completes, so the 200 ms sleep spaces the requests,
		// not necessarily the playback, and it blocks the calling thread.
		playSound(R.raw.focus_start);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		playSound(R.raw.focus_success);
	}

	/**
	 * 确认对话框
	 */
	public static boolean showConfirmDialog(Activity activity, String title, String message) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.title = title;
		dialog.message = message;
		// Unlike showChoiceDialog, OK sits on the negative button with OkListener and cancel on
		// the positive button with CancelListener; checkAppVersion proceeds only when this returns
		// true.
		dialog.builder = new AlertDialog.Builder(dialog.context)
				.setCancelable(false)
				.setTitle(dialog.title)
				.setMessage(dialog.message)
				.setPositiveButton(android.R.string.cancel, new ConfirmDialog.CancelListener(dialog))
				.setNegativeButton(android.R.string.ok, new ConfirmDialog.OkListener(dialog));
		android.os.HandlerThread handlerThread = new android.os.HandlerThread("");
		handlerThread.start();
		android.os.Handler handler = dialog.new DialogHandler(handlerThread.getLooper());
		android.os.Message msg = handler.obtainMessage();
		msg.sendToTarget();
		dialog.show();
		return dialog.result == 1;
	}

	/**
	 * 振动100毫秒
	 */
	public static void vibrate2() {
		// Falls back to the application context's service when the first lookup gives null, then
		// vibrates for 100 ms.
		Vibrator vibrator = ((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		if (vibrator == null) {
			Context context = app.getApplicationContext();
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(100);
	}

	/**
	 * A single Toast is reused, so a new message replaces the current text instead of queuing
	 * another toast; showToastOnUi moves callers onto the UI thread.
	 */
	private static Toast toast;

	/**
	 * 显示吐司。
	 */
	public static void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(app, message, Toast.LENGTH_LONG);
		} else {
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setText(message);
		}
		toast.show();
	}

	/**
	 * 当前网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		// No active network means false; otherwise the network must be both available and
		// connected or connecting.
		if (networkinfo == null) {
			return false;
		} else {
			return networkinfo.isAvailable() && networkinfo.isConnectedOrConnecting();
		}
	}

	/**
	 * 获取屏幕密度 * 100的数值
	 */
	public static int getDensityDp() {
		float density = app.getResources().getDisplayMetrics().density;
		// Rounds density times 100 to the nearest integer: 1.5 gives 150 and 2.625 gives 263.
		return (int) (density * 100.0f + 0.5f);
	}

	/**
	 * 上次按BACK的时间
	 */
	private static long lastBackPressTime = 0;

	/**
	 * 当用户在2秒内连续按两次BACK键时，退出本程序
	 */
	public static void exitOnDoubleBack() {
		// lastBackPressTime starts at 0, so the first press always shows the toast. A second press
		// 1500 ms later exits; one 2500 ms later shows the toast again and restarts the two-second
		// window.
		if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
			showToast("再按一次退出本程序");
			lastBackPressTime = System.currentTimeMillis();
		} else {
			CurrentApplication.exitApp();
		}
	}
}
