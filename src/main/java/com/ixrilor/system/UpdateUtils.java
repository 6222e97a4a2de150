/*
 * Supplies the file and network steps behind app updates. It resolves storage directories once at
 * class load, downloads a URL to a file with progress reporting, copies the installed APK to the
 * download directory, deletes files by wildcard name, and downloads then installs an APK through
 * AppUtils.installApk. downloadWithProgress is the shared core: it writes the response to the
 * destination and reports each chunk to a ProgressListener. On any error or empty result it
 * deletes the file and returns false. Messages shown to the user go through UiHelper.
 */
package com.ixrilor.system;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.ixrilor.common.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 更新工具类
 *
 */
public final class UpdateUtils {

    private static String storageRoot = "";
    private static String appDir = "";
    static{
        // storageRoot always ends with "/". appDir points to an ixrilorCenter folder on mounted
        // external storage, otherwise to the download cache directory, and ends with the separator
        // so file names can be appended directly.
        storageRoot = Environment.getExternalStorageDirectory() + "/";
        String value = "";
        // 外部存储可用时使用 ixrilorCenter 目录，否则使用下载缓存目录
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            value = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ixrilorCenter";
        } else {
            value = Environment.getDownloadCacheDirectory().getAbsolutePath();
        }
        UpdateUtils.appDir = value + File.separator;
    }

    @SuppressWarnings("static-access")
	public static String getStorageRoot() {
        return storageRoot;
    }

    /**
     * 递归搜索指定目录指定文件
     * @param file
     * @param pattern
     * @return
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	private static ArrayList findFiles(File file, Pattern pattern) {
        // Returns null for a null start, a non-matching file, an empty or unreadable directory, or
        // anything that is neither file nor directory. Any other directory gives a possibly empty
        // list, so callers must handle both.
        if (file == null) {
            return null;
        }
        ArrayList list = null;
        if (file.isFile()) {
            if (pattern.matcher(file.getName()).matches()) { //根据正则，匹配全部字符是否符合正则表达式的规则
                list = new ArrayList();
                list.add(file);
                return list;
            }
        } else {
            if (file.isDirectory()) {
                File[] ff = file.listFiles();
                if (ff == null || ff.length <= 0) {
                    return null;
                }
                list = new ArrayList();
                for (int i = 0; i < ff.length; i++) {
                    ArrayList l = findFiles(ff[i], pattern);
                    if (l != null) {
                        list.addAll(l);
                    }
                }
                return list;
            }
        }
        return null;
    }

    /**
     * 备份 APK 文件
     * @param packageName
     * @param activity
     */
    public static void backupApk(String packageName, Activity activity) throws IOException {
        String backupAPK = AppConfig.getDownloadDir();
        String sourceAPK = null;
        try {
            // The installed APK path comes from the package's sourceDir. An unknown package
            // surfaces as IOException, which handleUpdate reports.
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(packageName, 0);
            sourceAPK = ai.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        	throw new IOException("未找到已安装的程序：" + packageName, e);
        }
        System.out.println(backupAPK);
        System.out.println(sourceAPK);

        File fileSourceAPK = new File(sourceAPK);
        // The backup always goes to DynamicPassword.apk in the download directory, the name
        // handleUpdate later reads as the old APK. An existing backup is truncated and overwritten
        // by the copy below.
        File fileBackupAPK = new File(backupAPK + "DynamicPassword.apk");
        if (!fileBackupAPK.exists()) {
        	fileBackupAPK.createNewFile();
            Log.i("DynamicPassword", "文件备份成功！存放于" + backupAPK + "目录下");
        } else {
        	Log.i("DynamicPassword", "文件备份成功！存放于" + backupAPK + "目录下");
        }

        try (FileInputStream fis = new FileInputStream(fileSourceAPK);
                FileOutputStream fos = new FileOutputStream(fileBackupAPK)) {
            byte[] buf = new byte[4096 * 64];
            int len = -1;
            while ((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        }
    }

    /**
     * 删除指定目录指定文件名的全部文件
     * @param rootPath
     * @param filename
     */
    @SuppressWarnings("rawtypes")
	public static void deleteMatching(String rootPath, String filename) {
        File start = new File(rootPath);
        String pattern = filename;
        // Turns a wildcard name into a regex through a '#' placeholder. Dots are escaped first so
        // the dots added for '*' and '?' stay unescaped, giving "^.*\.apk$" for "*.apk" and
        // "^a.\.txt$" for "a?.txt".
        pattern = pattern.replace('.', '#');
        pattern = pattern.replaceAll("#", "\\\\.");
        pattern = pattern.replace('*', '#');
        pattern = pattern.replaceAll("#", ".*");
        pattern = pattern.replace('?', '#');
        pattern = pattern.replaceAll("#", ".");
        pattern = "^" + pattern + "$";

        System.out.println(pattern);
        ArrayList al = findFiles(start, Pattern.compile(pattern));
        if (al == null) {
            return;
        }
        Object[] files = new File[al.size()];
        al.toArray(files);
        for (Object file : files) {
        	File f = (File) file;
        	if(f.isFile()){
            	f.delete();
        	}
        }
    }

    /**
     * 下载文件
     * @param activity
     * @param downloadUrl
     * @param destPath
     */
    public static boolean download(final Activity activity, final String downloadUrl, final String destPath) {
        return downloadWithProgress(activity, downloadUrl, destPath, new LogProgressListener());
    }

    private static boolean downloadWithProgress(final Activity activity, final String downloadUrl,
                                                final String destPath, final ProgressListener listener) {
        FileOutputStream out = null;
        InputStream input = null;
        URL url;
        boolean error = false;
        try {
            url = new URL(downloadUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each wait at most 20 seconds, so a stalled server ends in the
            // catch block below.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);

            // dir holds the destination file itself. An existing directory or read-only file is
            // refused; otherwise the parent folders are created, and mkdirs returning false is
            // only an error if the folder still does not exist.
            File dir = new File(destPath);
            if (dir.exists()) {
                if (dir.isDirectory()) {
                    throw new IOException("File '" + dir + "' exists but is a directory");
                }
                if (dir.canWrite() == false) {
                    throw new IOException("File '" + dir + "' cannot be written to");
                }
            } else {
                File parent = dir.getParentFile();
                if (parent != null) {
                    if ((parent.mkdirs() == false) && (parent.isDirectory() == false)) {
                        throw new IOException("Directory '" + parent + "' could not be created");
                    }
                }
            }
            out = new FileOutputStream(dir, false);
            input = urlConnection.getInputStream();
            // getContentLength returns -1 when the server sends no length, which
            // LogProgressListener shows as 0%.
            int maxProgress = urlConnection.getContentLength();
            byte[] buffer = new byte[255];
            int len = 0;
            int bytesTotal = 0;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                bytesTotal += len;
                listener.onProgress(bytesTotal, maxProgress);
            }
            out.flush();
        } catch (final Exception ex) {
            UiHelper.showToastOnUi(activity, "文件下载失败。错误信息：" + ex.getMessage());
            ex.printStackTrace();
            error = true;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A file left empty or written during a failed download is deleted, so a true result
        // always means a non-empty file at destPath.
        File dir = new File(destPath);
        if(dir.length() <= 0 || error){
        	dir.delete();
            return false;
        }else {
	        return true;
		}
    }


    /**
     * 确保目录存在
     *
     * @param path path
     */
    public static boolean ensureDirectory(String path) {
        // Null or empty paths throw. An existing path returns true even if it is a file; otherwise
        // the result is that of mkdirs.
        if (path == null || path.isEmpty()) {
            throw new RuntimeException("路径为空，无法建立目录！");
        }
        File file = new File(path);
        if ( file.exists() ) {
            return true;
        }

        return file.mkdirs();
    }

    /**
     * get app dir path
     *
     * @return String
     */
    @SuppressWarnings("static-access")
	public static String getAppDir() {
        return appDir;
    }

	// 下载并安装
	public static void downloadAndInstall(final Activity activity, final String downloadUrl, final String path) {
			final String savePathDir = path;
			// The old file at path is deleted first, so the exists check after the download
			// reflects this download alone.
			File fileDir = new File(savePathDir);
			if(fileDir.exists()){
				fileDir.delete();
			}
			UiHelper.showAlertDialog(activity, "系统更新", "正在下载安装包，请稍候......");
			boolean suc = downloadWithProgress(activity, downloadUrl, path, new LogProgressListener());
			if(suc){
				// 检测文件是否下载成功，成功的话进行安装
				if(fileDir.exists()){
					AppUtils.installApk(savePathDir);
				}else{
		            UiHelper.showAlertMessage(activity, "文件下载失败！");
				}
			}
			// Reached on both outcomes; a failed download has already been toasted by
			// downloadWithProgress.
			UiHelper.dismissProgressDialog();
	}

    /**
     * 进度更新提醒
     */
    public interface ProgressListener {
        void onProgress(int current, int max);
    }

    /** 显示下载进度 */
    static final class LogProgressListener implements ProgressListener {
    	@Override
        public final void onProgress(int current, int max) {
            // Percent is floored: 512000 of 1024000 bytes shows 50%, and sizes are whole
            // kilobytes, here (500K)/(1000K).
            int progress = max > 0 ? (int) ((current / (max * 1.0)) * 100) : 0;
            UiHelper.showProgressMessage("正在下载(" + progress + "%)...(" + current / 1024 + "K)/(" + max / 1024 + "K)");
        }
    }
}
