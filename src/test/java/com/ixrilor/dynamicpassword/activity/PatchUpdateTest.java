/*
 * Checks the update path that applies a binary patch. A bsdiff patch is built from the installed
 * APK bytes o to new bytes n, offered as version 2 in the release entry, and sourceDir is pointed
 * at o. After the first dialog's positive button and a second check from the menu, the version
 * code is still 0 and nothing is installed. The negative button on the second dialog then writes
 * the patched DynamicPassword.apk, starts the install, stores version 2 and its notes, and removes
 * the version 9 patch.
 */
package com.ixrilor.dynamicpassword.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.ixrilor.system.UpdateUtils;
import io.sigpipe.jbsdiff.Diff;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PatchUpdateTest extends StandIn {
	@Test
	public void confirmAsksThenPatchesInstalledApk() throws Exception {
		// n is o grown to 9000 bytes with one bit flipped at index 7, so the patch must carry both
		// a changed byte and appended data.
		byte[] o = bytes(8000), n = Arrays.copyOf(o, 9000);
		n[7] ^= 1;
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		Diff.diff(o, n, p);
		put("files/download/DynamicPassword_10.patch", p.toByteArray());
		put("releases.txt", "2|http://update.example/download/DynamicPassword_10.patch|新版|说明|0".getBytes("UTF-8"));
		put("installed.apk", o);
		// With sourceDir pointing at installed.apk, that file is the base the patch is applied to,
		// and the result must equal n.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = t.getRoot() + "/installed.apk";
		String d = UpdateUtils.getAppDir();
		// A leftover patch for an older version in the app directory. It must still exist before
		// the patched install and be gone after it.
		put(d + "DynamicPassword_9.patch", new byte[1]);
		MainActivity_ a = main();
		AlertDialog c = confirm(null);
		assertEquals("新版说明", shadowOf(c).getMessage());
		c.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		a.menuPopup.getContentView().findViewById(R.id.tvCheckUpdate).performClick();
		c = confirm(c);
		assertEquals(0, (long) CurrentApplication.getSettings().getUpdateVersionCode().get());
		assertTrue(new File(d + "DynamicPassword_9.patch").exists());
		assertNull(installed());
		c.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = installed();
		assertEquals("content://com.ixrilor.dynamicpassword.fileprovider/ixrilorCenter/DynamicPassword.apk", i.getDataString());
		assertArrayEquals(n, read(d + "DynamicPassword.apk"));
		assertEquals(2, (long) CurrentApplication.getSettings().getUpdateVersionCode().get());
		assertEquals("说明", CurrentApplication.getSettings().getVersionInformation().get());
		assertFalse(new File(d + "DynamicPassword_9.patch").exists());
	}

	/**
	 * Waits for an alert that differs from old, so the second call does not return the first
	 * dialog again, then checks the new-version title.
	 */
	AlertDialog confirm(AlertDialog old) throws Exception {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != old && ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog c = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本！", shadowOf(c).getTitle());
		return c;
	}
}
