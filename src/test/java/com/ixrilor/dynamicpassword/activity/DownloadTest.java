/*
 * Drives the grid's download path end to end, with the customer list and app package prepared
 * through the inherited StandIn helpers. It clicks the second grid cell, types the code into the
 * company dialog and confirms it, then runs the main looper until an activity start appears. It
 * then checks where the file was saved and its bytes, that the cell's order reached 100 and went
 * back to 0, the last notification, and the install intent served through the file provider.
 */
package com.ixrilor.dynamicpassword.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import com.ixrilor.dynamicpassword.R;
import com.ixrilor.system.UpdateUtils;
import java.io.InputStream;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class DownloadTest extends StandIn {
	@Test
	public void gridAppIsDownloadedAndOffered() throws Exception {
		byte[] apk = bytes(9000);
		put("customers.txt", "acme".getBytes());
		put("files/apps/fenxiao.apk", apk);
		MainActivity_ a = main();
		a.gridView.getChildAt(1).performClick();
		ShadowLooper l = shadowOf(Looper.getMainLooper());
		l.idle();
		DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag("CompanyDialog");
		((EditText) f.getDialog().findViewById(R.id.tvYM)).setText("acme");
		f.getDialog().findViewById(R.id.btnConfirm).performClick();
		int max = 0;
		// The polling stops after 500 rounds of 20 ms, about ten seconds, because the download
		// runs off the main thread. Queued tasks run one at a time so that max sees every
		// intermediate order value; a single idle() would run them all and leave only the final 0
		// to sample.
		for (int n = 0; n < 500 && shadowOf(app).peekNextStartedActivity() == null; n++) {
			Thread.sleep(20);
			while (!l.isIdle()) {
				l.runOneTask();
				max = Math.max(max, a.apps.get(1).order);
			}
		}
		String p = UpdateUtils.getAppDir() + "fenxiao.apk";
		assertEquals(Environment.getExternalStorageDirectory() + "/ixrilorCenter/fenxiao.apk", p);
		assertArrayEquals(apk, read(p));
		// A peak of 100 shows the download finished, and the order read afterwards shows that the
		// cell's progress went back to 0 once it was done.
		assertEquals(100, max);
		assertEquals(0, a.apps.get(1).order);
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("正在下载：示例分销助手", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("下载完成，请点击安装。", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS));
		Intent i = installed();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("content://com.ixrilor.dynamicpassword.fileprovider/ixrilorCenter/fenxiao.apk", i.getDataString());
		assertEquals("application/vnd.android.package-archive", i.getType());
		try (InputStream in = app.getContentResolver().openInputStream(i.getData())) {
			assertArrayEquals(apk, in.readAllBytes());
		}
	}
}
