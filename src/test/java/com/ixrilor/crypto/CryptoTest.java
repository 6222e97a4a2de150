/*
 * Pins OtpGenerator, HmacUtil, ByteUtil and ByteSwap to fixed outputs under Robolectric. It covers
 * the device id read through the telephony shadow, counter-based and window-based passwords, the
 * hex hashes and byte conversions.
 */
package com.ixrilor.crypto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
	/**
	 * A 20-byte ASCII seed shared by the password checks.
	 */
	static byte[] S = "12345678901234567890".getBytes();

	@Test
	public void deviceId() {
		// With nothing set, the id is 35 followed by 13 digits, 15 in all.
		assertTrue(OtpGenerator.getDeviceId().matches("35\\d{13}"));
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService("phone");
		shadowOf(tm).setImei(0, "4567");
		// A short IMEI is left-padded with zeros to 15 characters.
		assertEquals("000000000004567", OtpGenerator.getDeviceId());
		shadowOf(tm).setDeviceId("123456789012345678");
		// Once an 18-digit device id is set, the result is its first 15 digits.
		assertEquals("123456789012345", OtpGenerator.getDeviceId());
	}

	@Test
	public void otps() {
		String[] six = {"755224", "287082", "359152", "969429", "338314", "254676", "287922", "162583", "399871", "520489"};
		for (int c = 0; c < 10; c++)
			assertEquals(six[c], OtpGenerator.generate(S, c, 6));
		// An 8-digit code ends with the 6-digit one for the same counter, e.g. 84755224 and
		// 755224.
		assertEquals("84755224", OtpGenerator.generate(S, 0, 8));
		assertEquals("82162583", OtpGenerator.generate(S, 7, 8));
		long w = System.currentTimeMillis() / 60000;
		String o6 = OtpGenerator.generateOtpWithWindow(S, 1, 60), o8 = OtpGenerator.generateOtpWithWindow(S, 0, 60);
		// The minute is read before and after the window calls, and the checks are skipped if it
		// rolled over in between; per the asserts, argument 1 gives 6 digits and 0 gives 8.
		if (w == System.currentTimeMillis() / 60000) {
			assertEquals(OtpGenerator.generate(S, w, 6), o6);
			assertEquals(OtpGenerator.generate(S, w, 8), o8);
		}
		// The device code is 9 characters starting with 0, repeatable, and different for
		// neighbouring ids.
		String d = OtpGenerator.generateOtp("000000000004567");
		assertTrue(d.matches("0\\d{8}"));
		assertEquals(d, OtpGenerator.generateOtp("000000000004567"));
		assertNotEquals(d, OtpGenerator.generateOtp("000000000004568"));
	}

	@Test
	public void textHashes() {
		String e = OtpGenerator.encryptText("abc");
		assertTrue(e.matches("[0-9A-F]{40}"));
		assertEquals(e, OtpGenerator.encryptText("abc"));
		assertNotEquals(e, OtpGenerator.encryptText("abd"));
		assertEquals("59574A6A0A", OtpGenerator.md5Hex("abc"));
		assertEquals("EFFCDF6AE5EB2FA2D27416D5F184DF9C259A7C79",
				HmacUtil.hexEncode(HmacUtil.hmacText("what do ya want for nothing?", "Jefe")));
		// An empty key and empty data exercise HmacUtil's one-zero-byte key path.
		assertEquals("FBDB1D1B18AA6C08324B7D64B71FB76370690E1D",
				HmacUtil.hexEncode(new HmacUtil().hmac(new byte[0], new byte[0])));
	}

	@Test
	public void bytes() {
		// Big-endian: the first byte is the highest, so -1 there makes the int negative.
		assertEquals(0xFF020304, ByteUtil.bytesToInt(new byte[]{-1, 2, 3, 4}));
		assertEquals(0x1FF, ByteUtil.bytesToShort(new byte[]{1, -1}));
		assertArrayEquals(new byte[]{0x0A, 0x1B, -1}, ByteUtil.hexToBytes("0A1BFF"));
		assertEquals(0x44332211L, ByteSwap.swapLongBytes(0x11223344L));
		assertArrayEquals(new byte[]{4, 3, 2, 1, 8, 7, 6, 5}, ByteSwap.swapWordBytes(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
		byte[] odd = {1, 2, 3};
		// A length that is not a multiple of 4 returns the same array instance unchanged.
		assertSame(odd, ByteSwap.swapWordBytes(odd));
		assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, ByteSwap.intsToBytes(new int[]{0x01020304, 0x05060708}));
		assertEquals(0xFFFFFFFFL, ByteSwap.mask32(-1L));
	}
}
