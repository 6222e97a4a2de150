/*
 * Checks the grid's rules through helpers that share the activity field. start saves settings and
 * launches MainActivity_ with a request extra, the dialog helpers click a cell and answer the code
 * dialog it opens, and alert reads the newest alert message. The tests cover the swap between
 * overlay and progress bar driven by onProgress, and validating a company code against a local
 * HttpServer that is set as the HTTP proxy. They also cover QR login's refusals and its callback
 * answers, and opening a cell from the request extra at launch.
 */
package com.ixrilor.dynamicpassword.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.ixrilor.dynamicpassword.preferences.AppPreferences;
import com.ixrilor.standin.StandInServer;
import com.ixrilor.system.UiHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GridRulesTest {
	/**
	 * start sets this field and every other instance helper reads it, so start must run first in
	 * each test.
	 */
	MainActivity_ a;

	/**
	 * request travels as the "request" extra. The tests pass -1, or a cell position to open that
	 * cell at launch, as shortcutRequestOpensItsApp does. The idle() that follows runs what the
	 * launch posted to the main looper.
	 */
	void start(String company, int request) {
		AppPreferences.TypedPreferences e = CurrentApplication.getSettings().edit();
		e.getPhone().put("13800000000");
		e.getTokenKey().put("key");
		e.getCompanyName().put(company);
		e.apply();
		a = Robolectric.buildActivity(MainActivity_.class, new Intent().putExtra("request", request)).setup().get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls c up to 100 times at 50 ms, about five seconds, running the main looper each round so
	 * that results posted from background threads arrive. On timeout it returns quietly and leaves
	 * the next assertion to fail.
	 */
	static void await(BooleanSupplier c) throws InterruptedException {
		for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	GridItemView item(int p) {
		return (GridItemView) a.gridView.getAdapter().getView(p, null, a.gridView);
	}

	EditText ask(int p) {
		item(p).performClick();
		idle();
		// The latest dialog is the one this click just opened, so the returned EditText belongs to
		// it. confirm relies on that same dialog still being the latest.
		return ShadowDialog.getLatestDialog().findViewById(R.id.tvYM);
	}

	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
		idle();
	}

	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null before any alert has been shown. After that it returns the newest alert's
		// message, which may be left over from earlier in the same test.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	String url() {
		return shadowOf(a.webView).getLastLoadedUrl();
	}

	@Test
	public void overlayUntilAvailableProgressWhileDownloading() {
		start("", -1);
		GridItemView v = item(1);
		assertEquals(View.VISIBLE, v.container.getVisibility());
		assertEquals(View.GONE, v.progressBar.getVisibility());
		assertEquals(View.GONE, item(0).container.getVisibility());
		assertEquals(View.GONE, item(3).container.getVisibility());
		// Marks cell 1 as downloading at 40. Passing v back as convertView shows that the adapter
		// reuses the view and swaps its overlay for the progress bar; a progress of 0 swaps them
		// back.
		a.onProgress(1, 40);
		idle();
		assertSame(v, a.gridView.getAdapter().getView(1, v, a.gridView));
		assertEquals(View.GONE, v.container.getVisibility());
		assertEquals(View.VISIBLE, v.progressBar.getVisibility());
		assertEquals(40, v.progressBar.getProgress());
		a.onProgress(1, 0);
		idle();
		a.gridView.getAdapter().getView(1, v, a.gridView);
		assertEquals(View.VISIBLE, v.container.getVisibility());
		assertEquals(View.GONE, v.progressBar.getVisibility());
	}

	@Test
	public void companyCodeKnownOpensUnknownOrEmptyAlerts() throws Exception {
		// customers.txt lists the single code acme. The standard http.proxyHost and http.proxyPort
		// properties send plain http requests through the server that serves this directory, so
		// "nobody" is rejected below while acme is accepted.
		File dir = Files.createTempDirectory("c").toFile();
		Files.write(new File(dir, "customers.txt").toPath(), "acme\n".getBytes());
		HttpServer srv = StandInServer.start(0, dir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + srv.getAddress().getPort());
		try {
			start("", -1);
			ask(4).setText("acme");
			confirm();
			// Validation answers off the main thread, so await runs the looper until the web view
			// has loaded the cell's address.
			await(() -> url() != null);
			assertTrue(CurrentApplication.getSettings().isCustomerDnsOK().get());
			assertEquals("http://acme.vendor.example", url());
			assertNull(alert());
			assertEquals(View.GONE, item(4).container.getVisibility());
			ask(2).setText("nobody");
			confirm();
			await(() -> alert() != null);
			assertEquals("服务域名【nobody】无效，请确认后重新输入。", alert());
			// A blank code is rejected with no await, so the alert is already there right after
			// confirm, and the saved company name stays acme.
			ask(2).setText(" ");
			confirm();
			assertEquals("请输入服务域名！", alert());
			assertEquals("acme", CurrentApplication.getSettings().getCompanyName().get());
			// The URL is reset to a known value and cell 4 is clicked with no dialog, which shows
			// that once a code is saved the cell opens its address directly.
			a.webView.loadUrl("about:blank");
			item(4).performClick();
			assertEquals("http://acme.vendor.example", url());
		} finally {
			srv.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void qrLoginFailsOnHiddenAddressAlertsWithoutNetwork() {
		start("", -1);
		// With default connectivity, clicking cell 5 is expected to throw
		// IllegalArgumentException. Once the active network is cleared, clicking cell 6 shows the
		// alert about turning on WIFI or data instead.
		assertThrows(IllegalArgumentException.class, () -> item(5).performClick());
		shadowOf((ConnectivityManager) UiHelper.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		item(6).performClick();
		assertEquals("二维码登录需要手机上网，请先打开WIFI或数据连接，并保证能够正常上网。", alert());
	}

	/**
	 * Builds a minimal OkHttp response with the given status and body. A null media type leaves
	 * the body as plain string content.
	 */
	static Response answer(int code, String body) {
		return new Response.Builder().request(new Request.Builder().url("http://qr.example/").build())
				.protocol(Protocol.HTTP_1_1).code(code).message("m").body(ResponseBody.create(null, body)).build();
	}

	@Test
	public void qrLoginAnswers() throws IOException {
		start("", -1);
		// The callback is driven directly with null calls. A failure alerts with the exception
		// message, a non-200 answer alerts with the body text, and a 200 sets isOAUser and loads
		// the cell's address.
		QrLoginCallback c = new QrLoginCallback(a, a.apps.get(5), 5);
		c.onFailure(null, new IOException("down"));
		assertEquals("二维码登录失败。错误信息：down", alert());
		c.onResponse(null, answer(403, "denied"));
		assertEquals("denied", alert());
		c.onResponse(null, answer(200, "ok"));
		assertTrue(CurrentApplication.getSettings().isOAUser().get());
		assertEquals("http://oawap.customer.example", url());
	}

	@Test
	public void shortcutRequestOpensItsApp() {
		// Company acme is already saved and request 4 is given at launch, so cell 4's address
		// opens without any click.
		start("acme", 4);
		assertEquals("http://acme.vendor.example", url());
		assertEquals(View.VISIBLE, a.webLayout.getVisibility());
	}
}
