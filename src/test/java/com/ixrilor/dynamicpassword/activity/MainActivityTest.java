/*
 * Runs MainActivity_ with a stored phone and token key, and with the clock set two seconds before
 * a minute boundary, so the shown password and countdown can be predicted with OtpGenerator. job
 * covers the shake that vibrates and shows the password again, the menu popup animation, and an
 * update check that reports no newer version. It also covers the help-line dial and the double
 * back press that kills the process. windowRule checks the one-minute window and the seconds
 * countdown, and what pause, resume and destroy do to it. shareChannels checks the share dialog's
 * QR code and the intent each channel sends.
 */
package com.ixrilor.dynamicpassword.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixrilor.crypto.OtpGenerator;
import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.ixrilor.dynamicpassword.preferences.AppPreferences;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.ixrilor.system", "com.ixrilor.dynamicpassword.activity.BaseMain" })
public class MainActivityTest {
	// w is the minute index two minutes ahead of the current shadow time. start sets the clock to
	// w*60000 - 2000, so the live window is w-1. For example, if now/60000 is 1000, then w is 1002
	// and the clock is set to 60,118,000 ms, which falls in minute 1001.
	long w;
	ActivityController<MainActivity_> c;
	MainActivity_ a;
	SensorManager sm;

	@Before
	public void start() {
		AppPreferences.TypedPreferences e = CurrentApplication.getSettings().edit();
		e.getPhone().put("13800000000");
		e.getTokenKey().put("key8");
		e.apply();
		w = ShadowSystem.currentTimeMillis() / 60000 + 2;
		SystemClock.setCurrentTimeMillis(w * 60000 - 2000);
		sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the activity is built, so it is already present while
		// the activity starts.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		c = Robolectric.buildActivity(MainActivity_.class).setup();
		a = c.get();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String s(TextView v) {
		return v.getText().toString();
	}

	// The expected code for minute n: the six-digit OtpGenerator output over the same key bytes
	// stored in the settings.
	static String pw(long n) {
		return OtpGenerator.generate("key8".getBytes(), n, 6);
	}

	@Test
	public void job() throws Exception {
		assertEquals(pw(w - 1), s(a.dynamicPasswordText));
		// The time ends in :58 because the clock sits 2 s before the minute boundary.
		assertTrue(s(a.nowTimeText).endsWith(":58"));
		a.dynamicPasswordText.setText("");
		// A zero reading, then 100 ms later a reading with x = 40, is the change the test expects
		// to count as a shake. The phone vibrates for 100 ms and the cleared text shows the window
		// w-1 code again.
		SensorEvent ev = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[3]).build();
		shadowOf(sm).sendSensorEventToListeners(ev);
		idle(100);
		ev.values[0] = 40;
		shadowOf(sm).sendSensorEventToListeners(ev);
		Vibrator v = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(v).isVibrating());
		assertEquals(100, shadowOf(v).getMilliseconds());
		assertEquals(pw(w - 1), s(a.dynamicPasswordText));

		a.menuButton.performClick();
		idle(300);
		// After 300 ms of animation the popup is showing, and the button has moved up by
		// menuHeight from menuTop and turned 180° about X. Choosing a menu entry closes the popup
		// and restores both.
		assertTrue(a.menuPopup.isShowing() && a.menuHeight > 0);
		assertEquals(a.menuTop - a.menuHeight, a.menuButton.getY(), 0);
		assertEquals(180, a.menuButton.getRotationX(), 0);
		a.menuPopup.getContentView().findViewById(R.id.tvCheckUpdate).performClick();
		assertFalse(a.menuPopup.isShowing());
		assertEquals(a.menuTop, a.menuButton.getY(), 0);
		assertEquals(0, a.menuButton.getRotationX(), 0);
		// The update check answers off the main thread, so the loop sleeps and drains the looper
		// up to 50 times, about five seconds, until an alert appears.
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			idle(0);
		}
		assertEquals("您的系统目前为最新版本，无需更新。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		a.findViewById(R.id.imgKFDH).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("tel:4000000000", i.getDataString());

		// This SecurityManager allows everything but turns System.exit into a SecurityException.
		// That lets the exit at the end of the back sequence be seen without ending the test JVM,
		// and finally removes the manager.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int s) {
				throw new SecurityException("exit");
			}
		});
		try {
			// The first press shows the "press again" toast. After 2.1 s that window has passed,
			// so the next press only starts a new window and kills nothing. A press right after
			// that kills the process and calls exit, which surfaces as the SecurityException.
			a.onBackPressed();
			assertEquals("再按一次退出本程序", ShadowToast.getTextOfLatestToast());
			idle(2100);
			a.onBackPressed();
			assertFalse(ShadowProcess.wasKilled(Process.myPid()));
			assertThrows(SecurityException.class, a::onBackPressed);
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		} finally {
			System.setSecurityManager(null);
		}
	}

	@Test
	public void windowRule() {
		// Two seconds remain in window w-1. Each second of looper time ticks the text and the
		// progress bar down, and at the boundary the code switches to window w with 60 seconds
		// left.
		assertEquals("2", s(a.remainSecondsText));
		idle(1000);
		assertEquals(pw(w - 1), s(a.dynamicPasswordText));
		assertEquals("1", s(a.remainSecondsText));
		assertEquals(1, a.timeProgressBar.getProgress());
		idle(1000);
		assertNotEquals(pw(w - 1), pw(w));
		assertEquals(pw(w), s(a.dynamicPasswordText));
		assertEquals("60", s(a.remainSecondsText));
		assertEquals(60, a.timeProgressBar.getProgress());
		// While the activity is paused, the 5 s pass with no ticks. On resume the display catches
		// up with the clock and shows 55, and after destroy nothing ticks any more.
		c.pause();
		idle(5000);
		assertEquals("60", s(a.remainSecondsText));
		c.resume();
		idle(0);
		assertEquals("55", s(a.remainSecondsText));
		c.destroy();
		idle(3000);
		assertEquals("55", s(a.remainSecondsText));
	}

	@Test
	public void shareChannels() throws Exception {
		String u = a.getString(R.string.download_url);
		// Each row holds a share button id, the expected action, the data string, the package and
		// the extra key that carries the link. The first row has only an id and runs under
		// checkActivities(true), so no activity resolves and the "no app installed" toast must
		// appear instead.
		Object[][] t = { { R.id.btnQQ }, { R.id.btnSMS, Intent.ACTION_SENDTO, "smsto:", null, "sms_body" },
				{ R.id.btnQQ, Intent.ACTION_SEND, null, "com.tencent.mobileqq", Intent.EXTRA_TEXT },
				{ R.id.btnMM, Intent.ACTION_SEND, null, "com.tencent.mm", Intent.EXTRA_TEXT },
				{ R.id.btnOther, Intent.ACTION_CHOOSER, null, null, Intent.EXTRA_TEXT } };
		for (Object[] r : t) {
			shadowOf(a.getApplication()).checkActivities(r.length < 2);
			a.menuButton.performClick();
			a.menuPopup.getContentView().findViewById(R.id.tvShare).performClick();
			idle(0);
			DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag("ShareDialog");
			// The QR image is decoded with ZXing and must hold exactly the download_url string.
			Bitmap b = ((BitmapDrawable) ((ImageView) d.getView().findViewById(R.id.qrImage)).getDrawable()).getBitmap();
			int[] p = new int[b.getWidth() * b.getHeight()];
			b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
			assertEquals(u, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(b.getWidth(), b.getHeight(), p)))).getText());
			d.getView().findViewById((Integer) r[0]).performClick();
			idle(0);
			assertFalse(d.isAdded());
			Intent i = shadowOf(a).getNextStartedActivity();
			if (r.length < 2) {
				assertEquals("没有安装相应的应用，无法分享", ShadowToast.getTextOfLatestToast());
				continue;
			}
			assertEquals(r[1], i.getAction());
			// The identity comparison holds because r[1] is the same constant reference. The
			// chooser wraps the real share intent in EXTRA_INTENT.
			if (r[1] == Intent.ACTION_CHOOSER)
				i = i.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(r[2], i.getDataString());
			assertEquals(r[3], i.getPackage());
			assertEquals(u, i.getStringExtra((String) r[4]));
		}
	}
}
