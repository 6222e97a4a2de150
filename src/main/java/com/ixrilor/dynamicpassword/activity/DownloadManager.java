/*
 * Downloads APK files for AppInfo entries in the background, shows progress in a notification and
 * hands the finished file to the installer. Every task shares the static state: the app context,
 * the notification manager and channel, one progress listener, and the public task list and ID set
 * that each finished task removes itself from. DownloadTask is an inner class, so it must be
 * created through getInstance(). execute() then queues it on the serial executor, so downloads run
 * one after another. Each task reports -1 to the listener when built, percentages in steps of 5
 * while running, and 0 when done.
 */
package com.ixrilor.dynamicpassword.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixrilor.system.AppUtils;
import com.ixrilor.system.UpdateUtils;
import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {
	private static DownloadManager instance;
	public static List<DownloadTask> downloadTasks;
	private static ProgressListener listener;
	private static Context appContext;
	private static NotificationManager notificationManager;
	public static Set<Integer> activeTaskIds;
	private static final String CHANNEL_ID = "downloads";

	static {
		appContext = CurrentApplication.getInstance();
		notificationManager = (NotificationManager) appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// From API 26 the platform posts only into a channel.
		if (Build.VERSION.SDK_INT >= 26)
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					"下载", NotificationManager.IMPORTANCE_LOW));
		// A copy-on-write list lets cancelAll iterate over a snapshot while tasks remove
		// themselves from worker threads.
		downloadTasks = new CopyOnWriteArrayList<DownloadManager.DownloadTask>();
		activeTaskIds = new HashSet<Integer>();
	}

	protected DownloadManager() {
	}

	public static DownloadManager getInstance() {

		if (instance == null) {
			synchronized (DownloadManager.class) {
				instance = new DownloadManager();
			}
		}
		return instance;
	}

	/**
	 * 设置监听
	 */
	public static void setListener(ProgressListener listener) {
		DownloadManager.listener = listener;
	}

	/**
	 * 执行下载任务
	 */
	public static void execute(DownloadTask task) {
		// SERIAL_EXECUTOR runs queued tasks one at a time, in the order they were submitted. The
		// empty String array is the params argument, which doInBackground ignores.
		task.executeOnExecutor(android.os.AsyncTask.SERIAL_EXECUTOR,
				new String[0]);
	}

	/**
	 * 取消下载
	 */
	public static void cancelAll() {
		// Finished tasks are skipped. The rest get cancel(true), which may interrupt a running
		// download. The list is emptied afterwards either way.
		for (DownloadTask task : downloadTasks) {
			if (task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}
		}
		downloadTasks.clear();
	}

	public interface ProgressListener {
		void onProgress(int notificationId, int progress);
	}

	/**
	 * One download per AppInfo. notificationId keys both its notification and its entry in
	 * activeTaskIds.
	 */
	public final class DownloadTask extends AsyncTask {
		private AppInfo appInfo;
		private int notificationId;
		private boolean success;
		private String apkPath;
		private NotificationCompat.Builder notificationBuilder;

		public DownloadTask(AppInfo appInfo, int notificationId) {
			this.notificationId = 0;
			this.success = false;
			this.notificationBuilder = new NotificationCompat.Builder(appContext, CHANNEL_ID);
			this.appInfo = appInfo;
			this.notificationId = notificationId;

			// Keeps the text after the last dot of the package name, so com.example.mail becomes
			// mail.apk. A name without a dot is used whole, because lastIndexOf returns -1 and -1
			// + 1 is 0.
			String fileName = appInfo.packageName.substring(appInfo.packageName
					.lastIndexOf(".") + 1) + ".apk";
			this.apkPath = UpdateUtils.getAppDir() + fileName;
			if (listener != null) {
				listener.onProgress(notificationId, -1);
			}
		}

		private void unregister() {
			activeTaskIds.remove(this.notificationId);
			downloadTasks.remove(this);
		}

		/**
		 * Runs on the worker thread and returns the message that onPostExecute shows. Each path
		 * through the try block sets success and calls unregister() before returning.
		 */
		private String downloadApk() {
			FileOutputStream fos = null;
			InputStream is = null;
			HttpURLConnection httpConn = null;
			int currentLength = 0;
			int actualLength = 0;
			String message = "";
			File file = new File(apkPath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			try {
				httpConn = (HttpURLConnection) new URL(appInfo.downloadUrl)
				.openConnection();
				httpConn.setConnectTimeout(20000);
				httpConn.setReadTimeout(20000);
				actualLength = httpConn.getContentLength();
				// If a file already on disk has the same size the server reports, the download is
				// skipped and treated as a success.
				if (file.exists() && file.length() == actualLength){
					this.success = true;
					unregister();
					return "文件已经存在，可直接进行安装。";
				}
				
				fos = new FileOutputStream(file);
				is = httpConn.getInputStream();

				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}

				int len = 0;
				byte[] buffer = new byte[255];
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					currentLength += len;

					// 计算当前进度百分比（长度未知时为-1，不通知进度）
					int progress = actualLength > 0 ? (int) (currentLength * 100L
							/ actualLength) : -1;

					// Multiplying by 100L keeps the product in long, so a count of 30,000,000
					// bytes does not overflow int. For example, 512 of 1024 bytes gives 50, which
					// passes the test. An unknown length gives -1, and -1 % 5 is -1, so nothing is
					// posted. Because each read is at most 255 bytes, the same percentage can pass
					// here on several reads in a row.
					if (progress % 5 == 0) {

						notificationBuilder.setProgress(100, progress, false);
						notificationBuilder.setContentText(progress + "%");
						Notification notification = notificationBuilder.build();
						notificationManager.notify(notificationId, notification);

						// 通知进度
						if (listener != null) {
							listener.onProgress(notificationId, progress);
						}
					}
				}
				fos.flush();
				message = "下载完成，请点击安装。";
				this.success = true;
				unregister();
			} catch (FileNotFoundException e) {
				unregister();
				message = "下载失败：要下载的文件不存在。";
				this.success = false;
				e.printStackTrace();
			} catch (Exception e) {
				this.success = false;
				unregister();
				message = "文件下载失败。错误信息："+e.getMessage();				
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failure closing one still lets the
				// other close and the connection disconnect.
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
			return message;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return downloadApk();
		}

		@Override
		protected final void onPostExecute(Object result) {
			// Runs on the main thread. A progress of 0 tells the listener the task has ended,
			// whatever the outcome.
			String message = (String) result;		
			if (listener != null) {
				listener.onProgress(notificationId, 0);
			}
			this.notificationBuilder.setContentText(message);

			if (this.success) {
				// Besides starting the installer now, the notification gets an ACTION_VIEW intent
				// on the APK, so tapping it opens the install again. Using notificationId as the
				// request code together with FLAG_UPDATE_CURRENT keeps each task's PendingIntent
				// separate.
				AppUtils.installApk(this.apkPath);
				Uri uri = Uri.fromFile(new File(this.apkPath));
				Intent intent = new Intent();
				intent.setDataAndType(uri, "application/vnd.android.package-archive");	
				intent.setAction(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent i = PendingIntent.getActivity(appContext,
						notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				this.notificationBuilder.setContentIntent(i);
			} else {
				// On failure the notification is dismissed on tap, with an empty intent as its
				// content action.
				this.notificationBuilder.setAutoCancel(true);
				PendingIntent pintent = PendingIntent.getActivity(appContext, 0, new Intent(), 0);
				this.notificationBuilder.setContentIntent(pintent);
			}

			Notification notification = this.notificationBuilder.build();
			notificationManager.notify(notificationId, notification);

			// The ID was already removed in unregister(), and removing it from a set a second time
			// changes nothing.
			activeTaskIds.remove(notificationId);
		}

		@Override
		protected final void onProgressUpdate(Object[] values) {
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();

			// Posts the first notification at 0% on the main thread before the worker starts. The
			// same builder is updated later, so the icon and title carry over.
			this.notificationBuilder.setSmallIcon(R.drawable.ic_download);
			this.notificationBuilder.setContentTitle("正在下载：" + appInfo.name);
			this.notificationBuilder.setProgress(100, 0, false);
			Notification notification = this.notificationBuilder.build();
			notificationManager.notify(notificationId, notification);
		}

	}
}
