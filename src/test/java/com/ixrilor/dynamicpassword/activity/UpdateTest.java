/*
 * Checks the update download and install against the local server. At start-up the main screen
 * reads releases.txt, downloads the APK from the given URL and starts an ACTION_VIEW install. It
 * also saves the version code and name and deletes leftover patch and old APK files.
 */
package com.ixrilor.dynamicpassword.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.ixrilor.system.UpdateUtils;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateTest extends StandIn {
	@Test
	public void startCheckInstallsNewerApk() throws Exception {
		byte[] apk = bytes(5000);
		put("releases.txt", "2|http://update.example/download/DynamicPassword.apk|新功能|2.0|1".getBytes("UTF-8"));
		put("files/download/DynamicPassword.apk", apk);
		// Of these leftovers in the app directory, the two with DynamicPassword names must go, and
		// other.apk must stay.
		String d = UpdateUtils.getAppDir();
		for (String f : new String[] { "DynamicPassword_9.patch", "DynamicPasswordOld.apk", "other.apk" })
			put(d + f, new byte[1]);
		main();
		// Peek leaves the start on the queue, so installed() can still take it.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = installed();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The APK is offered through the app's file provider as a content URI, not as a file path.
		assertEquals("content://com.ixrilor.dynamicpassword.fileprovider/ixrilorCenter/DynamicPasswordUpdate.apk", i.getDataString());
		assertArrayEquals(apk, read(d + "DynamicPasswordUpdate.apk"));
		assertEquals(2, (long) CurrentApplication.getSettings().getUpdateVersionCode().get());
		assertEquals("2.0", CurrentApplication.getSettings().getVersionInformation().get());
		assertFalse(new File(d + "DynamicPassword_9.patch").exists());
		assertFalse(new File(d + "DynamicPasswordOld.apk").exists());
		assertTrue(new File(d + "other.apk").exists());
	}

	@Test
	public void downloadAndInstallUsesTheGivenPath() throws Exception {
		byte[] apk = bytes(3000);
		put("files/download/x.apk", apk);
		String p = UpdateUtils.getAppDir() + "x.apk";
		// The download goes to the path given, and the latest dialog then shows the download
		// message.
		UpdateUtils.downloadAndInstall(Robolectric.buildActivity(Activity.class).setup().get(), "http://update.example/download/x.apk", p);
		assertArrayEquals(apk, read(p));
		assertEquals("正在下载安装包，请稍候......", UpdateMessagesTest.msg());
	}
}
