/*
 * Runs the QR scanner screen under Robolectric with a faked camera list and real QR decoding. cams
 * sets which cameras exist. open finds the scanner view and runs the queued work that hands it a
 * camera. frame builds preview bytes that hold a QR code or none. The first test follows a scan
 * from the main screen's button back to the main screen, where a URL is loaded and other text
 * shows in a dialog. The second test checks which camera is opened, that pause frees it, and that
 * resume opens it again.
 */
package com.ixrilor.dynamicpassword.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.ixrilor.dynamicpassword.preferences.AppPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	/**
	 * Replaces Robolectric's camera list, and each camera's id is its position in the arguments.
	 * cams() with no arguments leaves no camera at all.
	 */
	static void cams(int... facing) {
		ShadowCamera.clearCameraInfo();
		for (int i = 0; i < facing.length; i++) {
			Camera.CameraInfo c = new Camera.CameraInfo();
			c.facing = facing[i];
			ShadowCamera.addCameraInfo(i, c);
		}
	}

	/**
	 * The scanner view is the content view's first child. Its camera thread (field c) runs the
	 * camera-opening task, which posts the hand-over to the main looper, so the thread must be
	 * idled before the main looper. Done the other way round, the main looper would find nothing
	 * posted yet.
	 */
	static b.a.a.a.a_2 open(Activity a) {
		b.a.a.a.a_2 v = (b.a.a.a.a_2) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(v.c.getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
		return v;
	}

	/**
	 * An NV21 buffer for 640x480 is the luma plane of 640*480 bytes plus half as much chroma,
	 * 460800 bytes in all. The value 128 leaves the picture a flat grey, in which no code can be
	 * found.
	 */
	static byte[] frame(String text) throws Exception {
		byte[] f = new byte[640 * 480 * 3 / 2];
		Arrays.fill(f, (byte) 128);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
			// The 400x400 code matrix is written into the top-left of the luma plane, with 0 for
			// dark modules and 255 everywhere else. For example, index 641 is x=1, y=1.
			for (int i = 0; i < 640 * 480; i++)
				f[i] = (byte) (i % 640 < 400 && i / 640 < 400 && m.get(i % 640, i / 640) ? 0 : 255);
		}
		return f;
	}

	@Test
	public void scanReturnsTextToMainScreen() throws Exception {
		AppPreferences.TypedPreferences e = CurrentApplication.getSettings().edit();
		e.getPhone().put("13800000000");
		e.getTokenKey().put("key");
		e.apply();
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		main.findViewById(R.id.btnQrScan).performClick();
		// The scan button starts ScannerActivity_ for a result with request code 1.
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		Intent start = r.intent;
		assertEquals(1, r.requestCode);
		assertEquals(ScannerActivity_.class.getName(), start.getComponent().getClassName());

		// One back camera with id 0, registered before the scanner activity is set up.
		cams(Camera.CameraInfo.CAMERA_FACING_BACK);
		ScannerActivity_ s = Robolectric.buildActivity(ScannerActivity_.class, start).setup().get();
		Camera cam = open(s).a.a;
		// A frame with no code decodes to nothing, so the activity keeps running.
		shadowOf(cam).invokePreviewCallback(frame(null));
		assertFalse(s.isFinishing());
		shadowOf(cam).invokePreviewCallback(frame("http://scan.example/a"));
		// The result reaches finish by way of the main looper, so it is idled every 100 ms, up to
		// 50 times (about 5 s).
		for (int i = 0; i < 50 && !s.isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals("http://scan.example/a", shadowOf(s).getResultIntent().getStringExtra("SCAN_RESULT"));
		// Robolectric does not carry the result between activities, so it is handed to the main
		// screen here.
		shadowOf(main).receiveResult(start, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		assertEquals("http://scan.example/a", shadowOf(main.webView).getLastLoadedUrl());

		// Text that is not a URL ends up as the message of an alert dialog.
		shadowOf(main).receiveResult(start, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "hello"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void cameraChoiceAndPauseResume() throws Exception {
		// A back camera is id 0 and a front camera is id 1; the test expects camera 0 to be opened
		// and previewing.
		cams(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
		ActivityController<ScannerActivity_> c = Robolectric.buildActivity(ScannerActivity_.class).setup();
		b.a.a.a.a_2 v = open(c.get());
		Camera cam = v.a.a;
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(cam).isPreviewing());
		b.a.a.a.b_2 t = v.c;
		// Pause must release the camera, stop the preview, clear the view's camera holder and let
		// the camera thread end within 5 s.
		c.pause();
		assertTrue(shadowOf(cam).isReleased());
		assertFalse(shadowOf(cam).isPreviewing());
		assertNull(v.a);
		t.join(5000);
		assertFalse(t.isAlive());

		// With no back camera the test expects a new Camera object, opened with id 1.
		cams(Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_FRONT);
		c.resume();
		assertNotSame(cam, open(c.get()).a.a);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		c.pause();

		// With no camera at all, resume leaves the view's camera holder null.
		cams();
		c.resume();
		assertNull(open(c.get()).a);
	}
}
