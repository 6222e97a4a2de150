/*
 * Tests the web side of MainActivity_: a grid item opening a web app, page progress, the "android"
 * JavaScript bridge, scans started from JavaScript, back navigation, file choosers and JavaScript
 * dialogs. start saves a phone, token key and active key, then builds the activity. The tests call
 * the chrome client directly and hand results back through Robolectric's shadow activity. The two
 * callbacks write into got, where "none" marks a callback never called and null is a delivered
 * null.
 */
package com.ixrilor.dynamicpassword.activity;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.widget.EditText;

import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.activity.webview.MWebChromeClient;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.ixrilor.dynamicpassword.javascript.JavascriptInterface;
import com.ixrilor.dynamicpassword.preferences.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebAppTest {
	MainActivity_ a;
	ShadowActivity sa;
	ShadowWebView w;
	MWebChromeClient c;
	Object[] got = new Object[2];
	ValueCallback<Uri[]> many = x -> got[0] = x;
	ValueCallback<Uri> one = x -> got[1] = x;

	@Before
	public void start() {
		AppPreferences.TypedPreferences e = CurrentApplication.getSettings().edit();
		e.getPhone().put("13800000000");
		e.getTokenKey().put("TK");
		e.getActiveKey().put("AK");
		e.apply();
		a = Robolectric.buildActivity(MainActivity_.class).setup().get();
		sa = shadowOf(a);
		w = shadowOf(a.webView);
		c = (MWebChromeClient) w.getWebChromeClient();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void webAppJob() {
		// The fourth grid cell loads the mall page and hides the password layout.
		a.gridView.getChildAt(3).performClick();
		String mall = "http://shangcheng.vendor.example";
		assertEquals(mall, w.getLastLoadedUrl());
		assertEquals(View.GONE, a.dynamicLayout.getVisibility());
		// Below 100 the bar shows that progress, and at 100 it is hidden.
		c.onProgressChanged(a.webView, 40);
		assertEquals(40, a.progressBar.getProgress());
		assertEquals(View.VISIBLE, a.progressBar.getVisibility());
		c.onProgressChanged(a.webView, 100);
		assertEquals(View.GONE, a.progressBar.getVisibility());

		JavascriptInterface js = (JavascriptInterface) w.getJavascriptInterface("android");
		// The bridge call only posts work, so the URL is unchanged until the looper is idled. Then
		// the six-digit password is shown and passed to autoLogin with the phone and the active
		// key.
		js.getDynamicPassword();
		assertEquals(mall, w.getLastLoadedUrl());
		idle();
		String otp = a.dynamicPasswordText.getText().toString();
		assertTrue(otp.matches("\\d{6}"));
		assertEquals("javascript:autoLogin('" + otp + "','13800000000','AK')", w.getLastLoadedUrl());

		// A scan started from JavaScript uses request code 6.
		js.doScan();
		ShadowActivity.IntentForResult s = sa.getNextStartedActivityForResult();
		assertEquals(6, s.requestCode);
		assertEquals(ScannerActivity_.class.getName(), s.intent.getComponent().getClassName());
		// The quote, CR and LF are escaped into a JavaScript string: x'y CR LF z becomes
		// 'x\'y\r\nz'.
		sa.receiveResult(s.intent, RESULT_OK, new Intent().putExtra("SCAN_RESULT", "x'y\r\nz"));
		idle();
		assertEquals("javascript:scanResult('x\\'y\\r\\nz')", w.getLastLoadedUrl());

		// Back goes back in the web history while it can. After that it shows the password layout
		// again and hides the web layout.
		w.setCanGoBack(true);
		a.onBackPressed();
		assertEquals(1, w.getGoBackInvocations());
		w.setCanGoBack(false);
		a.onBackPressed();
		assertEquals(View.VISIBLE, a.dynamicLayout.getVisibility());
		assertEquals(View.GONE, a.webLayout.getVisibility());
	}

	/**
	 * Opens the multi-file chooser (request code 3) and returns what its callback got, or "none"
	 * if the callback was never called. The pending callback must be cleared either way.
	 */
	Uri[] pick(int code, Intent d) {
		got[0] = "none";
		assertTrue(c.onShowFileChooser(a.webView, many, null));
		ShadowActivity.IntentForResult s = sa.getNextStartedActivityForResult();
		assertEquals(3, s.requestCode);
		sa.receiveResult(s.intent, code, d);
		assertNull(a.filesCallback);
		return (Uri[]) got[0];
	}

	@Test
	public void fileChooserResults() {
		Uri u = Uri.parse("content://f/1"), v = Uri.parse("content://f/2");
		// Clip data with two items gives both URIs, in order.
		ClipData cd = ClipData.newRawUri("", u);
		cd.addItem(new ClipData.Item(v));
		Intent d = new Intent();
		d.setClipData(cd);
		assertArrayEquals(new Uri[] {u, v}, pick(RESULT_OK, d));
		assertArrayEquals(new Uri[] {v}, pick(RESULT_OK, new Intent().setData(v)));
		// When both clip data and data are present, only the data URI is returned.
		assertArrayEquals(new Uri[] {v}, pick(RESULT_OK, d.setData(v)));
		// A cancel delivers null rather than leaving the callback uncalled.
		assertNull(pick(RESULT_CANCELED, null));
		// The chooser returns to an activity recreated meanwhile, which has no callback waiting.
		Robolectric.buildActivity(MainActivity_.class).setup().get().onActivityResult(3, RESULT_OK, new Intent().setData(v));

		// While the multi-file chooser is still pending, the single-file chooser (request code 2)
		// takes over. The single callback gets u and the pending multi callback is given null.
		got[0] = got[1] = "none";
		c.onShowFileChooser(a.webView, many, null);
		c.openFileChooser(one, "", "");
		ShadowActivity.IntentForResult s = sa.getNextStartedActivityForResult();
		assertEquals(2, s.requestCode);
		sa.receiveResult(s.intent, RESULT_OK, new Intent().setData(u));
		assertEquals(u, got[1]);
		assertNull(got[0]);
		assertNull(a.fileCallback);
		c.openFileChooser(one, "", "");
		// A cancel delivers null even though the intent carries a URI.
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, RESULT_CANCELED, new Intent().setData(u));
		assertNull(got[1]);
	}

	/**
	 * 0 means the dialog's back key; any other value clicks that button.
	 */
	AlertDialog press(int b) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (b == 0)
			d.onBackPressed();
		else
			d.getButton(b).performClick();
		idle();
		return d;
	}

	@Test
	public void jsDialogOutcomes() {
		// The receiver does nothing; only the state recorded in each result is checked.
		JsResult.ResultReceiver rr = x -> {};
		JsResult r = new JsResult(rr);
		assertTrue(c.onJsConfirm(a.webView, "", "?", r));
		// Back does not close a confirm dialog or cancel its result.
		assertTrue(press(0).isShowing());
		assertFalse(shadowOf(r).wasCancelled());
		assertFalse(press(BUTTON_POSITIVE).isShowing());
		assertTrue(r.getResult());
		c.onJsConfirm(a.webView, "", "?", r = new JsResult(rr));
		// The neutral button cancels the confirm.
		press(BUTTON_NEUTRAL);
		assertTrue(shadowOf(r).wasCancelled());

		JsPromptResult p = new JsPromptResult(rr);
		c.onJsPrompt(a.webView, "", "name?", "old", p);
		// The prompt's edit box starts with the default value, and positive returns the edited
		// text.
		EditText t = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText);
		assertEquals("old", t.getText().toString());
		t.setText("new");
		press(BUTTON_POSITIVE);
		assertEquals("new", p.getStringResult());
		c.onJsPrompt(a.webView, "", "name?", "old", p = new JsPromptResult(rr));
		// Back closes a prompt and cancels it.
		assertFalse(press(0).isShowing());
		assertTrue(shadowOf(p).wasCancelled());

		c.onJsAlert(a.webView, "", "hi", r = new JsResult(rr));
		// An alert closed with back still counts as confirmed.
		press(0);
		assertTrue(r.getResult());
	}
}
