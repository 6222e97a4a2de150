/*
 * Checks download failures and edge cases through UiHelper.requestApp, with AsyncTask work queued
 * by hand: a repeated request for one app, a failed download and a response of unknown length.
 */
package com.ixrilor.dynamicpassword.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import com.ixrilor.system.UiHelper;
import com.ixrilor.system.UpdateUtils;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class DownloadErrorsTest extends StandIn {
	@Test
	public void sameIdStartsOnceAndMissingFileIsReported() throws Exception {
		MainActivity_ a = main();
		List<Runnable> q = new ArrayList<>();
		// Tasks collect in the list instead of running, so the test decides when each runs.
		ShadowPausedAsyncTask.overrideExecutor(q::add);
		UiHelper.requestApp(a.apps.get(2), 2);
		UiHelper.requestApp(a.apps.get(2), 2);
		// The second request for the same position queues nothing.
		assertEquals(1, q.size());
		assertEquals(1, DownloadManager.downloadTasks.size());
		q.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		// The notification id is the app's position, 2.
		Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2);
		assertEquals("下载失败：要下载的文件不存在。", n.extras.getString(Notification.EXTRA_TEXT));
		assertTrue(DownloadManager.activeTaskIds.isEmpty());
		assertNull(installed());
	}

	@Test
	public void unknownLengthShowsNoProgress() throws Exception {
		byte[] apk = bytes(3000);
		s.createContext("/apps/", e -> {
			// A length of 0 sends the body without a Content-Length, so the total size is unknown.
			e.sendResponseHeaders(200, 0);
			e.getResponseBody().write(apk);
			e.close();
		});
		MainActivity_ a = main();
		List<Integer> seen = new ArrayList<>();
		// Replaces the activity as listener so the progress values can be collected.
		DownloadManager.setListener((id, p) -> seen.add(p));
		List<Runnable> q = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(q::add);
		UiHelper.requestApp(a.apps.get(1), 1);
		q.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		// Only queued (-1) and done (0) arrive, with no percentages in between.
		assertEquals(List.of(-1, 0), seen);
		// The file is named after the package's last segment and holds the served bytes.
		assertArrayEquals(apk, read(UpdateUtils.getAppDir() + "fenxiao.apk"));
	}
}
