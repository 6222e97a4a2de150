/*
 * Supplies the app-wide device UUID, the same for one device id on every run, and the download,
 * cache and update-package paths, which all share one directory.
 */
package com.ixrilor.common.config;

import com.ixrilor.crypto.OtpGenerator;
import com.ixrilor.system.UpdateUtils;

import java.util.UUID;

/**
 * 应用配置
 */
public final class AppConfig {

	/**
	 * 设备标识，由设备ID生成，同一设备保持不变
	 */
	public static UUID uuid = UUID.nameUUIDFromBytes(OtpGenerator.getDeviceId().getBytes());

	/**
	 * 下载目录
	 */
	public static String getDownloadDir() {
		return UpdateUtils.getAppDir();
	}

	/**
	 * 缓存目录，与下载目录相同，以便清理旧的下载文件
	 */
	public static String getCacheDir() {
		return UpdateUtils.getAppDir();
	}

	/**
	 * 升级安装包路径
	 */
	public static String getApkPath() {
		// Joined without a separator, so the directory string must end with one.
		return getCacheDir() + "DynamicPasswordUpdate.apk";
	}
}
