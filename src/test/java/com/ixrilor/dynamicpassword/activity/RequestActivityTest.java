/*
 * Checks RequestActivity_, the phone-binding screen that MainActivity_ opens when no phone is
 * stored. The tests cover the input rules for the phone number and the six-character code, and the
 * daily activation count kept as activeCount and activeDate. They also cover the 300-second resend
 * countdown stepped through uiHandler, filling the code from incoming SMS, and the help screen and
 * back buttons. Clearing the active network info turns sends and submits into the no-network
 * alert. With the network on, a send is expected to throw an IllegalArgumentException that
 * mentions the scheme, while the countdown still starts.
 */
package com.ixrilor.dynamicpassword.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.ixrilor.system.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {
	static final String P = "13800000000", NONET = "手机令牌需要联网激活，请先打开WIFI或数据连接，并保证能够正常上网。";

	/**
	 * The date as yyyy-MM-dd in the default time zone, the same format compared with the stored
	 * activeDate.
	 */
	static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	static RequestActivity_ start(boolean net) {
		if (!net)
			shadowOf((ConnectivityManager) UiHelper.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		return Robolectric.buildActivity(RequestActivity_.class).setup().get();
	}

	static void store(int n, String d) {
		CurrentApplication.getSettings().edit().getActiveCount().put(n).apply();
		CurrentApplication.getSettings().edit().getActiveDate().put(d).apply();
	}

	/**
	 * Reads the count with the raw preference key and a -1 default, so a missing value shows as
	 * -1. The status text must show the same count.
	 */
	static void stored(int n, String d, RequestActivity_ a) {
		assertEquals(n, CurrentApplication.getSettings().getSharedPreferences().getInt("activeCount", -1));
		assertEquals(d, CurrentApplication.getSettings().getActiveDate().get());
		assertEquals("" + n, a.statusText.getText().toString());
	}

	static void alert(String t, String m) {
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(t, d.getTitle().toString());
		assertEquals(m, d.getMessage().toString());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bindsFromMainWithoutNetwork() {
		// No phone is stored, so MainActivity_ finishes, and the next intent it started is the one
		// used to open RequestActivity_.
		MainActivity_ m = Robolectric.buildActivity(MainActivity_.class).setup().get();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertTrue(m.isFinishing());
		shadowOf((ConnectivityManager) UiHelper.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RequestActivity_ a = Robolectric.buildActivity(RequestActivity_.class, i).setup().get();
		// A first start today sets the count to 5. A send without network still uses one try,
		// leaving 4, before it shows the alert.
		stored(5, day(System.currentTimeMillis()), a);
		a.phoneInput.setText(P);
		a.sendCodeButton.performClick();
		alert("Attention", NONET);
		stored(4, day(System.currentTimeMillis()), a);
		a.codeInput.setText("123456");
		assertTrue(a.submitButton.isEnabled());
		a.submitButton.performClick();
		// The earlier alert and the submit's alert both count as shown dialogs, hence 2. Submit is
		// disabled after the failed attempt.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		alert("Attention", NONET);
		assertFalse(a.submitButton.isEnabled());
	}

	@Test
	public void sendCodeRefusesBadNumbers() {
		RequestActivity_ a = start(true);
		for (String[] c : new String[][] {{"", "手机号必填！"}, {"1380000000", "您输入的手机号位数不正确，必须为11位的手机号！"},
				{"12800000000", "您输入的手机号码不正确！"}}) {
			a.phoneInput.setText(c[0]);
			// Making the field unfocusable clears its focus first, so isFocused afterwards shows
			// that the error handling focused the phone field again.
			a.phoneInput.setFocusable(false);
			a.sendCodeButton.performClick();
			alert("错误", c[1]);
			assertTrue(a.phoneInput.isFocused());
		}
		// Rejected numbers use no tries and start no timer.
		stored(5, day(System.currentTimeMillis()), a);
		assertTrue(a.sendCodeButton.isEnabled());
		assertNull(a.timer);
	}

	@Test
	public void dailyLimitAndReset() {
		String today = day(System.currentTimeMillis());
		// With one try left, a send uses it and leaves 0, and the next send is refused with the
		// limit warning. A new activity started with 0 for today has its send button disabled.
		store(1, today);
		RequestActivity_ a = start(false);
		stored(1, today, a);
		assertEquals(View.VISIBLE, a.formLayout.getVisibility());
		a.phoneInput.setText(P);
		a.sendCodeButton.performClick();
		alert("Attention", NONET);
		stored(0, today, a);
		a.sendCodeButton.performClick();
		alert("警告", "今天您已经超过激活次数限制！");
		stored(0, today, a);
		assertFalse(start(false).sendCodeButton.isEnabled());
		// A count of 0 dated yesterday is reset to 5 with today's date on the next start, which
		// enables send again and hides the form layout.
		store(0, day(System.currentTimeMillis() - 86400000L));
		a = start(false);
		stored(5, today, a);
		assertTrue(a.sendCodeButton.isEnabled());
		assertEquals(View.GONE, a.formLayout.getVisibility());
	}

	@Test
	public void countdownThenEnabledWhileTriesRemain() throws Exception {
		// Runs once with 5 tries and once with the last one. The countdown must end with the
		// button enabled only when tries remain, that is when n > 1 before the send.
		for (int n : new int[] {5, 1}) {
			store(n, day(System.currentTimeMillis()));
			RequestActivity_ a = start(true);
			a.phoneInput.setText(P);
			assertTrue(assertThrows(IllegalArgumentException.class, a.sendCodeButton::performClick).getMessage().contains("scheme"));
			assertFalse(a.sendCodeButton.isEnabled());
			assertEquals(300, a.countdown);
			// Waits up to about five seconds for the timer's first tick, then cancels the timer
			// and drives the remaining ticks itself by sending message 1 to uiHandler.
			for (int t = 0; a.countdown == 300 && t < 50; t++) {
				Thread.sleep(100);
				idle();
			}
			a.timer.cancel();
			idle();
			assertEquals(a.countdown + "秒", a.sendCodeButton.getText().toString());
			while (a.countdown > 1) {
				a.uiHandler.sendEmptyMessage(1);
				idle();
			}
			assertEquals("1秒", a.sendCodeButton.getText().toString());
			assertFalse(a.sendCodeButton.isEnabled());
			// The tick at countdown 1 ends the countdown. The label returns to query_valide_code,
			// and whether the button is enabled depends on the tries left.
			a.uiHandler.sendEmptyMessage(1);
			idle();
			assertEquals(n > 1, a.sendCodeButton.isEnabled());
			assertEquals(a.getString(R.string.query_valide_code), a.sendCodeButton.getText().toString());
		}
	}

	@Test
	public void submitNeedsGoodNumberAndSixCharacters() {
		RequestActivity_ a = start(true);
		// Each row is a phone, a code, and a third field that is non-empty when submit should be
		// enabled. Any six characters pass; five characters fail, and so do a wrong prefix and a
		// 10-digit number.
		String[][] c = {{P, "123456", "1"}, {P, "abcdef", "1"}, {P, "12345", ""}, {"12800000000", "123456", ""},
				{"1380000000", "123456", ""}};
		for (String[] x : c) {
			a.phoneInput.setText(x[0]);
			a.codeInput.setText(x[1]);
			assertEquals(!x[2].isEmpty(), a.submitButton.isEnabled());
		}
	}

	/**
	 * A fake SMS cursor with address and body columns. It records the uri, selection and sort
	 * order that the activity queries with.
	 */
	static RoboCursor sms(Object[]... rows) {
		RoboCursor c = new RoboCursor();
		c.setColumnNames(Arrays.asList("address", "body"));
		c.setResults(rows);
		return c;
	}

	@Test
	public void smsFillsCodeAndSubmitsOnce() {
		RequestActivity_ a = start(false);
		a.phoneInput.setText(P);
		// Of these three rows, only the second is expected to yield a code, 654321.
		RoboCursor c = sms(new Object[] {"1069", "快递 888888"}, new Object[] {"1069", "【连凯软件】验证码654321，1234567"},
				new Object[] {"1069", "【连凯软件】000000"});
		shadowOf(a.getContentResolver()).setCursor(c);
		// t is about ten minutes ago. The selection must ask for received messages (type 1) with a
		// date after roughly t, within 5 s. Its 21-character prefix is cut off to reach the
		// number.
		long t = System.currentTimeMillis() - 600000;
		a.getContentResolver().notifyChange(Uri.parse("content://sms/inbox/1"), null);
		idle();
		assertEquals("654321", a.codeInput.getText().toString());
		assertTrue(c.isClosed());
		assertEquals("content://sms/inbox", c.uri.toString());
		assertEquals("date desc", c.sortOrder);
		assertTrue(c.selection.startsWith(" type = 1 and date > "));
		assertTrue(Math.abs(t - Long.parseLong(c.selection.substring(21))) < 5000);
		// Filling the code also submits, which shows one no-network alert. The second SMS fills a
		// new code but shows no further dialog, so the submit happens only once.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		alert("Attention", NONET);
		shadowOf(a.getContentResolver()).setCursor(sms(new Object[] {"1069", "连凯软件 111111"}));
		a.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
		idle();
		assertEquals("111111", a.codeInput.getText().toString());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void helpDialsAndClosesBackExitsWithoutPhone() {
		RequestActivity_ a = start(true);
		a.findViewById(R.id.tvHelp).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		RegisterHelperActivity_ h = Robolectric.buildActivity(RegisterHelperActivity_.class, i).setup().get();
		h.findViewById(R.id.tvCall).performClick();
		Intent d = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, d.getAction());
		assertEquals("tel:40000000000", d.getDataString());
		h.findViewById(R.id.tvBack).performClick();
		assertTrue(h.isFinishing());
		h = Robolectric.buildActivity(RegisterHelperActivity_.class, i).setup().get();
		h.findViewById(R.id.tvBackName).performClick();
		assertTrue(h.isFinishing());
		// The same exit-trapping SecurityManager as in MainActivityTest. With no phone stored,
		// tvBack kills the process and exits. Once a phone is stored, tvBackName only finishes the
		// activity.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int s) {
				throw new SecurityException("exit");
			}
		});
		try {
			a.findViewById(R.id.tvBack).performClick();
			fail();
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(a.isFinishing());
		CurrentApplication.getSettings().edit().getPhone().put(P).apply();
		a.findViewById(R.id.tvBackName).performClick();
		assertTrue(a.isFinishing());
	}
}
