/*
 * Tests the helpers in com.ixrilor.system. It covers number and boolean conversion, phone number
 * checks, QR codes with a logo, directory creation and wildcard deletion. It also checks that a
 * choice dialog blocks the thread that asked for it and that a progress dialog belongs to the
 * given activity.
 */
package com.ixrilor.system;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {

	@Test
	public void conversions() {
		// Null and empty give 0, and decimal strings are cut toward zero: "12.7" gives 12, "-3.9"
		// gives -3 and ".5" gives 0. A string that is not a number throws.
		assertEquals(0, ConvertUtils.toLong(null));
		assertEquals(0, ConvertUtils.toLong(""));
		assertEquals(7, ConvertUtils.toLong(7));
		assertEquals(12, ConvertUtils.toLong("12.7"));
		assertEquals(-3, ConvertUtils.toLong("-3.9"));
		assertEquals(0, ConvertUtils.toLong(".5"));
		assertThrows(NumberFormatException.class, () -> ConvertUtils.toLong("12a"));
		// "1" and "true" in any letter case are true; null, "0" and a non-string 5 are false.
		assertTrue(ConvertUtils.toBoolean("1") && ConvertUtils.toBoolean("TrUe"));
		assertFalse(ConvertUtils.toBoolean(null) || ConvertUtils.toBoolean("0") || ConvertUtils.toBoolean(5));
		// An 11-digit "138…" number passes. A second digit of 2, a +86 prefix and ten digits are
		// all rejected.
		assertTrue(PhoneUtils.isPhoneNumber("13800000000"));
		assertFalse(PhoneUtils.isPhoneNumber("12800000000") || PhoneUtils.isPhoneNumber("+8613800000000")
				|| PhoneUtils.isPhoneNumber("1380000000"));
		assertEquals("1900-01-01 1753-01-01 9999-01-01",
				String.format("%tF %tF %tF", ConvertUtils.year1900Date, ConvertUtils.sqlMinDate, ConvertUtils.maxDate));
	}

	@Test
	public void qrCode() throws Exception {
		Bitmap logo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		logo.eraseColor(Color.RED);
		String url = "http://x.example/a";
		Bitmap b = QrCodeUtils.createQrCode(url, logo);
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		// The code must still decode with the logo drawn over it. The red centre pixel shows that
		// the logo sits in the middle.
		assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
		assertEquals(Color.RED, b.getPixel(w / 2, h / 2));
		// Empty text cannot be encoded and throws.
		assertThrows(Exception.class, () -> QrCodeUtils.createQrCode("", logo));
	}

	@Test
	public void files() throws Exception {
		File d = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x/y");
		// Creates missing parents, returns true again when the directory already exists, and
		// throws for an empty path.
		assertTrue(UpdateUtils.ensureDirectory(d.getPath()) && d.isDirectory());
		assertTrue(UpdateUtils.ensureDirectory(d.getPath()));
		assertThrows(RuntimeException.class, () -> UpdateUtils.ensureDirectory(""));
		String[] gone = {"y/DynamicPassword1.apk", "DynamicPasswordUpdate.apk", "a1.txt"};
		String[] kept = {"DynamicPasswordXapk", "other.apk", "a12.txt", "a.txt"};
		for (String n : gone) new File(d.getParentFile(), n).createNewFile();
		for (String n : kept) new File(d.getParentFile(), n).createNewFile();
		// "*" matches any run of characters, "?" exactly one, and "." only a dot. Matching also
		// reaches the subfolder y: a1.txt goes, while a12.txt, a.txt and DynamicPasswordXapk stay.
		UpdateUtils.deleteMatching(d.getParent(), "DynamicPassword*.apk");
		UpdateUtils.deleteMatching(d.getParent(), "a?.txt");
		for (String n : gone) assertFalse(n, new File(d.getParentFile(), n).exists());
		for (String n : kept) assertTrue(n, new File(d.getParentFile(), n).exists());
	}

	@Test
	public void choiceDialog() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		boolean[] r = new boolean[1];
		// showChoiceDialog waits for the answer, so it runs on its own thread while the main
		// looper is idled until the dialog appears (500 tries, 10 ms apart).
		Thread t = new Thread(() -> r[0] = UiHelper.showChoiceDialog(a, "T", "M", "No", "Yes"));
		t.start();
		for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(t.isAlive());
		// The positive button is the last label, "Yes", and makes the call return true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		t.join(5000);
		assertFalse(t.isAlive());
		assertTrue(r[0]);
	}

	@Test
	public void progressDialogBelongsToTheActivityAskingForIt() {
		// Two activities in a row, so a dialog tied to the earlier activity would fail the check.
		for (int i = 0; i < 2; i++) {
			Activity a = Robolectric.buildActivity(Activity.class).setup().get();
			assertSame(a, UiHelper.showProgressDialog(a, "T", "M").getOwnerActivity());
		}
	}
}
