/*
 * Describes one launchable app and decides how to open it and whether to offer it. Three fixed app
 * IDs, compared after lower-casing, mark built-in web apps. For these, the constructor gives them
 * a web address, launch() adds a home-screen shortcut and opens that address through
 * BaseMainActivity, and isAvailable() checks a per-app setting. Any other ID is treated as a
 * native package, which is launched or counted as available only when it is installed.
 */
package com.ixrilor.dynamicpassword.activity;

import android.app.Activity;

import com.ixrilor.system.AppUtils;
import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;

public final class AppInfo {
	String name = "";
	public String packageName = "";
	String appId = "";
	private String secret = "";
	String downloadUrl = "";
	private String description = "";
	int index = 0;
	int order = 0;
	private String version = "2000010101";
	private String sizeText = "4.5MB";

	public AppInfo() {
	}

	/**
	 * appId must not be null, because every ID check lower-cases it. The web-app addresses are set
	 * here once so that launch() can reuse them.
	 */
	public AppInfo(String name, String packageName, String appId,
			String secret) {
		this.name = name;
		this.packageName = packageName;
		this.appId = appId;
		this.secret = secret;

		// 内置的网页应用按固定的应用ID识别
		if (this.appId.toLowerCase().equals("3fcfcfb7-dd6e-4880-a9a8-a3b100b1d766")) {
			this.downloadUrl = "http://oawap.customer.example";
		}

		if (this.appId.toLowerCase().equals("da4bd7d0-31a9-4968-aa54-a3ea00fb440f")) {
			this.downloadUrl = "http://shangcheng.vendor.example";
		}

		// The host for the third web app is built from the company name stored in settings. It is
		// kept only if no address was set before it.
		if (appId.toLowerCase().equals("f1eb4033-2eee-4dca-80b7-a3aa00f0aba2")) {
			String str = "http://"
					+ CurrentApplication.getSettings().getCompanyName().get() + ".vendor.example";
			if (this.downloadUrl == "") {
				this.downloadUrl = str;
			}
		}
	}

	/**
	 * For the three web apps the activity must be a BaseMainActivity, or the cast throws
	 * ClassCastException. For any other ID, nothing happens when the package is not installed.
	 */
	public final void launch(Activity activity) {
		if (this.appId.toLowerCase().equals("3fcfcfb7-dd6e-4880-a9a8-a3b100b1d766")) {
			AppUtils.createShortcut(activity, "示例手机OA", 5, R.drawable.oa1);
			((BaseMainActivity) activity).openWebApp(this.downloadUrl,
							"3fcfcfb7-dd6e-4880-a9a8-a3b100b1d766");
		} else if (this.appId.toLowerCase().equals("da4bd7d0-31a9-4968-aa54-a3ea00fb440f")) {
			AppUtils.createShortcut(activity, "示例分销商城", 3,
							R.drawable.shangcheng1);
			((BaseMainActivity) activity).openWebApp(this.downloadUrl,
							"da4bd7d0-31a9-4968-aa54-a3ea00fb440f");
		} else if (this.appId.toLowerCase().equals("f1eb4033-2eee-4dca-80b7-a3aa00f0aba2")) {
			String str = "http://"
					+ CurrentApplication.getSettings().getCompanyName().get()
					+ ".vendor.example/guanjia/default.aspx";
			// The address with the page path is used only when downloadUrl is still empty at this
			// point.
			if (this.downloadUrl == "") {
				this.downloadUrl = str;
			}
			AppUtils.createShortcut(activity, "示例分销管家", 4, R.drawable.guanjia1);
			((BaseMainActivity) activity).openWebApp(this.downloadUrl,
							"f1eb4033-2eee-4dca-80b7-a3aa00f0aba2");
		} else {
            if ( AppUtils.isPackageInstalled(packageName))
                AppUtils.launchApp(packageName);
		}
	}

	/**
	 * The second web app is always offered and the other two follow stored flags. A native app
	 * needs its package to be installed.
	 */
	public final boolean isAvailable() {
        if (appId.toLowerCase().equals("3fcfcfb7-dd6e-4880-a9a8-a3b100b1d766"))
            return CurrentApplication.getSettings().isOAUser().get();

        if (appId.toLowerCase().equals("da4bd7d0-31a9-4968-aa54-a3ea00fb440f"))
            return true;

        if (appId.toLowerCase().equals("f1eb4033-2eee-4dca-80b7-a3aa00f0aba2"))
            return CurrentApplication.getSettings().isCustomerDnsOK()
                    .get();

		return AppUtils.isPackageInstalled(packageName);
	}
}
