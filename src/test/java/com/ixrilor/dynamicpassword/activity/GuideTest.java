/*
 * Drives GuidActivity_ from the launcher intent through its permission request, the
 * unknown-sources settings screen and its ViewPager pages. The permission result is faked by
 * answering the activity started for result with code 1000. swipe sends a down, move and up
 * gesture, then finishes the scroll. guideToMain follows a first launch to MainActivity_, after
 * which a second launch goes straight there. deniedPermissionAsksAgain covers a denied permission,
 * an ignored camera app-op and installs that are already allowed. onlyLastPageLeaves shows that
 * the leave button starts nothing before the last page.
 */
package com.ixrilor.dynamicpassword.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	/**
	 * The six permissions in the order the activity requests them. answer reports its results in
	 * this same order.
	 */
	static final String[] P = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_SMS",
			"android.permission.CAMERA", "android.permission.INTERNET", "android.permission.CALL_PHONE",
			"android.permission.READ_PHONE_STATE" };
	static final String M = MainActivity_.class.getName();
	Application app = RuntimeEnvironment.getApplication();

	GuidActivity_ launch() {
		// The activity is started from the package's own launcher intent, the way the system
		// starts it.
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(GuidActivity_.class, i).setup().get();
	}

	static void swipe(ViewPager p, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// Touches at y 100 move across x over 100 ms. Going from 300 to 20 drags left to the next
		// page, and 20 to 300 goes back one page.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 100, 0));
		// The real ViewPager settles on the new page by a smooth scroll that each drawn frame
		// advances (computeScroll); Robolectric draws none, so the test lets the time pass and
		// steps the scroll to its end.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		p.computeScroll();
		p.computeScroll();
	}

	static void answer(GuidActivity_ a, int[] g) {
		// The permission request appears as an activity started for result with code 1000.
		// receiveResult feeds back RESULT_OK (-1) with the names in P and the per-permission
		// results g, where 0 is PERMISSION_GRANTED.
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1000, r.requestCode);
		shadowOf(a).receiveResult(r.intent, -1, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, P)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, g));
	}

	@Test
	public void guideToMain() {
		GuidActivity_ a = launch();
		ShadowActivity s = shadowOf(a);
		assertArrayEquals(P, s.getLastRequestedPermission().requestedPermissions);
		shadowOf(app).grantPermissions(P);
		// With every permission granted and package installs not allowed, the guide shows an alert
		// whose positive button leads to the unknown-sources screen. In deniedPermissionAsksAgain,
		// installs are allowed and no alert appears.
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
		answer(a, new int[P.length]);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, r.intent.getAction());
		assertEquals("package:" + app.getPackageName(), r.intent.getDataString());
		assertEquals(124, r.requestCode);
		// Coming back from settings with result 0 (RESULT_CANCELED) leaves the guide open on its
		// pages instead of finishing it.
		s.receiveResult(r.intent, 0, null);
		assertFalse(a.isFinishing());

		ViewPager p = a.findViewById(R.id.viewPager);
		swipe(p, 300, 20);
		swipe(p, 300, 20);
		assertEquals(2, p.getCurrentItem());
		// The indicator draws onto a bare Canvas so the shadow records its circles. The circle at
		// index 2 is expected to be the filled one for page 2.
		Canvas c = new Canvas();
		a.findViewById(R.id.vpIndicator).draw(c);
		assertEquals(Paint.Style.FILL, shadowOf(c).getDrawnCircle(2).paint.getStyle());
		// The real ViewPager keeps the neighbouring page attached too: look in the current page.
		android.view.View page = a.pages.get(p.getCurrentItem());
		assertEquals(R.drawable.guide3, shadowOf(((android.widget.ImageView) page.findViewById(R.id.guid1)).getDrawable()).getCreatedFromResId());
		page.findViewById(R.id.guid2).performClick();
		Intent m = s.getNextStartedActivity();
		assertEquals(M, m.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// With last version 1 saved and every permission granted, the relaunch below goes straight
		// to MainActivity_ and finishes.
		assertEquals(1, (long) CurrentApplication.getSettings().getLastVersion().get());

		// No phone is stored in this test, so MainActivity_ passes the user on to
		// RequestActivity_.
		MainActivity_ ma = Robolectric.buildActivity(MainActivity_.class, m).setup().get();
		assertEquals(RequestActivity_.class.getName(), shadowOf(ma).getNextStartedActivity().getComponent().getClassName());

		a = launch();
		assertEquals(M, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void deniedPermissionAsksAgain() {
		// Last version 1 is already stored, so this launch is not a first run, and only CAMERA
		// (P[2]) is missing.
		CurrentApplication.getSettings().edit().getLastVersion().put(1L).apply();
		shadowOf(app).grantPermissions(P[0], P[1], P[3], P[4], P[5]);
		GuidActivity_ a = launch();
		int[] g = new int[P.length];
		// A denied CAMERA result shows no alert and does not finish the guide. The activity
		// requests the permissions again, and the second answer below consumes that new request.
		g[2] = PackageManager.PERMISSION_DENIED;
		answer(a, g);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(a.isFinishing());

		shadowOf(app).grantPermissions(P[2]);
		answer(a, new int[P.length]);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 0, null);
		assertEquals(M, shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		AppOpsManager o = app.getSystemService(AppOpsManager.class);
		// An ignored camera app-op keeps the relaunched guide open even though the permission is
		// granted. Once the app-op is allowed and installs are permitted, the answer goes straight
		// to MainActivity_ with no alert.
		o.setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
		a = launch();
		assertFalse(a.isFinishing());
		o.setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
		shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
		answer(a, new int[P.length]);
		assertEquals(M, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlyLastPageLeaves() {
		shadowOf(app).grantPermissions(P);
		GuidActivity_ a = launch();
		ViewPager p = a.findViewById(R.id.viewPager);
		p.findViewById(R.id.guid2).performClick();
		swipe(p, 300, 20);
		p.findViewById(R.id.guid2).performClick();
		swipe(p, 300, 20);
		swipe(p, 20, 300);
		// Two swipes forward and one back leave page 1, so the click below is again not on the
		// last page. Nothing starts and last version stays 0.
		assertEquals(1, p.getCurrentItem());
		p.findViewById(R.id.guid2).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		assertEquals(0, (long) CurrentApplication.getSettings().getLastVersion().get());
	}
}
