/*
 * Package-level helpers built on the application context that is captured when the class loads: a
 * launcher shortcut to MainActivity_, APK installation, label, install-state and version lookups,
 * and launching other packages. handleUpdate picks the update path from the URL suffix. An .apk
 * URL goes to UpdateUtils.downloadAndInstall. A .patch URL is downloaded, the installed APK is
 * backed up through UpdateUtils.backupApk, the two are merged by PatchUtils, and the result goes
 * to installApk.
 */
package com.ixrilor.system;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.cundong.utils.PatchUtils;
import com.ixrilor.common.config.AppConfig;
import com.ixrilor.dynamicpassword.activity.MainActivity_;
import com.ixrilor.dynamicpassword.application.CurrentApplication;

import java.io.File;

/**
 * 应用程序升级助手
 *
 */
public final class AppUtils {

	/**
	 * Context 对象
	 */
	private static final Context context = CurrentApplication.getInstance();
	/**
	 * PackageManager 对象
	 */
	private static final PackageManager packageManager = context.getPackageManager();

	/**
	 * Like the two fields above, this is read during static initialisation, so
	 * CurrentApplication.getInstance() must already return a usable context the first time this
	 * class is touched.
	 */
	private static final String packageName = context.getPackageName();

	public static String getPackageName() {
		return packageName;
	}
	/**
	 * 创建应用程序快捷方式
	 */
	public static void createShortcut(Context context, String appName, int appIntent, int appIconId) {
		// Only broadcasts an install-shortcut request when the launcher's favorites provider has
		// no row titled appName, so repeated calls add no duplicate icon.
		try {
			Uri uri;
			Cursor cursor;
			uri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
			ContentResolver resolver = context.getContentResolver();
			// 是否创建了桌面图标了(是否有重复图标)
			cursor = resolver.query(uri, null, "title=?", new String[] { appName }, null);
			// A null cursor means the first provider could not be queried, so the same title
			// lookup is retried against the launcher2 provider.
			if (cursor == null) {
				uri = Uri.parse("content://" + "com.android.launcher2" + ".settings" + "/favorites?notify=true");
				cursor = context.getContentResolver().query(uri, new String[] { "title", "iconResource" }, "title=?", new String[] { appName }, null);
			}
			boolean hasShortKey = cursor != null && cursor.getCount() > 0;
			if (cursor != null) {
				cursor.close();
			}
			if (!hasShortKey) {
				Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
				// 快捷方式名称
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
				shortcutIntent.putExtra("duplicate", false);

				Intent it = new Intent(Intent.ACTION_MAIN);
				// Tapping the shortcut opens MainActivity_ with appIntent under the "request"
				// extra. CLEAR_TOP removes activities above an existing MainActivity_ instead of
				// stacking a new one.
				it.putExtra("request", appIntent);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.setComponent(new ComponentName(context, MainActivity_.class));
				// 设置要快捷启动的程序
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);
				Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, appIconId);
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

				// 发送广播
				context.sendBroadcast(shortcutIntent);
			}
		}catch (Exception e) {
			// Any exception from the provider queries or the broadcast is reduced to a toast, and
			// the caller gets no result.
			UiHelper.showToast("创建快捷方式失败！");
		}
	}

	/**
	 * 安装新版本
	 * @param fileUrl  APK文件路径
	 */
    public static void installApk(String fileUrl) {
        File file = new File(fileUrl);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is required because startActivity is called on the application context, not on
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri;
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(context, "com.ixrilor.dynamicpassword.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(file);
        }
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
	 * 执行更新
     * @param activity
     * @param downloadUrl
	 * @return 处理了更新则返回 true,否则返回 false
	 */
    public static boolean handleUpdate(final Activity activity, final String downloadUrl) {
        UiHelper.showAlertDialog(activity, "系统更新", "正在下载更新。");
    	int lastIndex = downloadUrl.lastIndexOf('.');
    	String suffix = downloadUrl.substring(lastIndex).toLowerCase();
    	if(suffix.equals(".apk")){
        	final String savePathDir = AppConfig.getApkPath();
			UpdateUtils.downloadAndInstall(activity, downloadUrl, savePathDir);
			UiHelper.dismissProgressDialog();
			return true;
		}else if(suffix.equals(".patch")){
			try {
				String patchFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1);
				String destPath = AppConfig.getDownloadDir() + patchFileName;
				// ================================ 下载文件 =============================================
				boolean download = UpdateUtils.download(activity, downloadUrl, destPath);
				if(!download){
					throw new Exception("未能正确下载升级文件。");
				}
				// 如果更新完成执行APK合并升级操作
				String oldApkFile = AppConfig.getDownloadDir() + "DynamicPassword.apk";
				// =================================== 备份APK文件 =========================================
				UpdateUtils.backupApk(packageName, activity);
				// Replaces "_" plus the installed version name without dots plus ".patch" with
				// ".apk". With version "1.3.0", "app_v2_130.patch" yields "app_v2.apk". backupApk
				// must run before this merge, because it writes the DynamicPassword.apk that
				// PatchUtils.patch reads as the old file.
				String newApkName = downloadUrl.substring(downloadUrl.lastIndexOf("/")+1).replace("_"+getVersionName(packageName).replace(".", "") + ".patch", ".apk");
				String newApkFile = AppConfig.getDownloadDir() + newApkName;
				// ================================= 合并安装包 ===========================================
				PatchUtils.patch(oldApkFile, newApkFile, destPath);
				// ================================= 安装新包 ============================================
				installApk(newApkFile);
				UiHelper.dismissProgressDialog();
				return true;
			} catch (Exception e) {
				// Download, backup, naming and merge failures all end here: the exception message
				// is shown in a dialog and false is returned.
				UiHelper.dismissProgressDialog();
                UiHelper.showAlertMessage(activity, e.getMessage());
				return false;
			}
		}else{
			UiHelper.dismissProgressDialog();
			return false;
		}
	}

	/**
	 * 返回当前程序版本代码
	 */
	public static int getOwnVersionCode() {
		return getVersionCodeOf(packageName);
	}

	/**
	 * 获取参数包名下的程序名称
	 *
	 * @param packageName package name
	 * @return 如果参数包对应的程序存在则返回其程序名称, 否则返回 null
	 */
	public static String getAppLabel(String packageName) {
		try {
			// Any failure, such as NameNotFoundException for an unknown package, is printed and
			// turns into the null return below.
			ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			return packageManager.getApplicationLabel(info).toString();
						
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 判断参数包名对应的程序是否已安装
	 *
	 * @param packageName package name
	 */
	public static boolean isPackageInstalled(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	public static void launchApp(String appPackageName) {
		// Packages without a launchable activity give a null intent and are silently ignored.
		Intent intent = packageManager.getLaunchIntentForPackage(appPackageName);
		if (intent == null)
			return;
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	/**
	 * 获取版本名称
	 * @param package_name
	 * @return
	 */
	private static String getVersionName(String package_name) {
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(package_name, 0);
			if (packageInfo != null) {
				return packageInfo.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 默认返回空字符
		return "";
	}

	/**
	 * 返回参数包名对应的程序版本代码, 如果对应的程序不存在则返回 0
	 *
	 * @param packageName package name
	 */
	private static int getVersionCodeOf(String packageName) {
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				return packageInfo.versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
