/*
 * Produces numeric one-time codes and encoded strings. getDeviceId builds a 15-character device
 * string from telephony identifiers or build properties, and generateOtp hashes that string
 * through hmacDigest. generateOtpWithWindow and generate instead hash a time-based or explicit
 * counter through computeOtp. Both paths take the digest from HmacUtil and apply the same dynamic
 * truncation to eight decimal digits. The remaining methods convert text through TextCodec and
 * hex, and the class keeps no state.
 */
package com.ixrilor.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixrilor.dynamicpassword.application.CurrentApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * One-time password generator.
 *
 * Truncates an HMAC digest to an 8-digit numeric OTP.
 */
public final class OtpGenerator {

    /**
     * Collect device identification string.
     * Tries the telephony device ids (IMEI / MEID) and falls back to a composite build-property value.
     *
     * @return 15-character device identifier (zero-padded if shorter).
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId() {
        // Needs the application instance from CurrentApplication; the reflective getDeviceId(int)
        // lookup is done first, so if it is missing only the two slot-indexed attempts below are
        // skipped.
        TelephonyManager telephonyManager = (TelephonyManager) CurrentApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        Method getDeviceIdMethod1Int = null;
        try {
            getDeviceIdMethod1Int = telephonyManager.getClass().getMethod("getDeviceId", new Class[]{Integer.TYPE});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Later sources are tried only while the result is still null: reflective slots 1 and 2,
        // then on API 26+ getDeviceId(0), getImei(0), getImei(1), getMeid(), getMeid(0) and
        // getMeid(1).
        String deviceId = telephonyManager.getDeviceId();
        if (deviceId == null) {
            try {
                if (getDeviceIdMethod1Int != null)
                    deviceId = (String) getDeviceIdMethod1Int.invoke(telephonyManager, new Object[]{1});
            } catch (IllegalAccessException | InvocationTargetException e2) {
                e2.printStackTrace();
            }
            if (deviceId == null && getDeviceIdMethod1Int != null) {
                try {
                    deviceId = (String) getDeviceIdMethod1Int.invoke(telephonyManager, new Object[]{2});
                } catch (IllegalAccessException | InvocationTargetException e3) {
                    e3.printStackTrace();
                }
            }
            if (deviceId == null && Build.VERSION.SDK_INT >= 26) {
                deviceId = telephonyManager.getDeviceId(0);
            }
            if (deviceId == null && Build.VERSION.SDK_INT >= 26) {
                deviceId = telephonyManager.getImei(0);
            }
            if (deviceId == null && Build.VERSION.SDK_INT >= 26) {
                deviceId = telephonyManager.getImei(1);
            }
            if (deviceId == null && Build.VERSION.SDK_INT >= 26) {
                deviceId = telephonyManager.getMeid();
            }
            if (deviceId == null && Build.VERSION.SDK_INT >= 26) {
                deviceId = telephonyManager.getMeid(0);
            }
            if (deviceId == null && Build.VERSION.SDK_INT >= 26) {
                deviceId = telephonyManager.getMeid(1);
            }
            if (deviceId == null || deviceId.equals("")) {
                // The fallback is "35" plus thirteen single digits, each a build property length
                // mod 10, so it is always 15 characters; a BOARD of length 12 contributes 2.
                deviceId = "35" +
                        Build.BOARD.length() % 10 +
                        Build.BRAND.length() % 10 +
                        Build.CPU_ABI.length() % 10 +
                        Build.DEVICE.length() % 10 +
                        Build.DISPLAY.length() % 10 +
                        Build.HOST.length() % 10 +
                        Build.ID.length() % 10 +
                        Build.MANUFACTURER.length() % 10 +
                        Build.MODEL.length() % 10 +
                        Build.PRODUCT.length() % 10 +
                        Build.TAGS.length() % 10 +
                        Build.TYPE.length() % 10 +
                        Build.USER.length() % 10;
            }
        }
        // An empty string reaches here only when the first telephony call returned "", because
        // that skips the fallback block.
        if (deviceId.equals("")) {
            deviceId = "000000000000000";
        }
        // Left-pads with zeros to 15 characters or cuts to the first 15, so "1234" becomes
        // "000000000001234".
        if (deviceId.length() <= 15) {
            return "000000000000000".substring(0, 15 - deviceId.length()) + deviceId;
        }
        return deviceId.substring(0, 15);
    }


    /**
     * Generate numeric OTP from device id.
     *
     * @param deviceId device identifier.
     * @return "0" followed by an 8-digit numeric ASCII string.
     */
    public static String generateOtp(String deviceId) {
        // The device id is suffixed with decoded constant text; getBytes uses the platform default
        // charset.
        String msg = deviceId + decodeHexText("633256686257383D0A");
        byte[] msgBytes = msg.getBytes();
        int msgLen = msg.length();
        byte[] hmac = hmacDigest(msgBytes);
        // Dynamic truncation
        int offset = hmac[19] & 0x0F;
        int otpInt = (((hmac[offset] & 0x7F) << 24)
                | ((hmac[offset + 1] & 0xFF) << 16)
                | ((hmac[offset + 2] & 0xFF) << 8)
                | ((hmac[offset + 3] & 0xFF)
                )) % 100000000;
        // 8-digit string
        byte[] digits = new byte[8];
        // Digit j is (otpInt / 10^(7-j)) % 10 plus the ASCII code of '0', so leading zeros are
        // kept: 4096 gives "00004096", which is returned as "000004096".
        digits[0] = (byte) (otpInt / 10000000 + 48);
        digits[1] = (byte) ((otpInt % 10000000) / 1000000 + 48);
        digits[2] = (byte) ((otpInt % 1000000) / 100000 + 48);
        digits[3] = (byte) ((otpInt % 100000) / 10000 + 48);
        digits[4] = (byte) ((otpInt % 10000) / 1000 + 48);
        digits[5] = (byte) ((otpInt % 1000) / 100 + 48);
        digits[6] = (byte) ((otpInt % 100) / 10 + 48);
        digits[7] = (byte) ((otpInt % 10) + 48);
        return "0" + bytesToAscii(digits);
    }

    /**
     * 使用时间窗口找出OTP
     * @param deviceIdBytes 设备Id
     * @param resultMode 有效代码格式<br>
     * 0x00: 返回8位<br>
     * 0x01: 返回6位
     * @param windowTimeSize 时间窗口长度（秒）
     * @return 验证码
     */
    public static String generateOtpWithWindow(byte[] deviceIdBytes, int resultMode, int windowTimeSize) {
        byte[] otp6 = new byte[6];
        byte[] otp8 = new byte[8];
        // Whole seconds since the epoch are divided by the window, so at 1000 s with a 60 s window
        // the counter is 16; a window of zero throws ArithmeticException.
        long time = (new Date()).getTime() / 1000 / windowTimeSize;//当前时间所在的时间窗口
        computeOtp(deviceIdBytes, time, otp6, otp8); //使用windowTimeSize秒时间窗口的OTP
        String otp;
        // Only mode 0x01 yields six digits; any other value gives eight.
        if (resultMode == 0x01){ //6位
            otp = bytesToAscii(otp6);
        } else { //8位
            otp = bytesToAscii(otp8);
        }
        return otp;
    }

    /**
     * 计算指定时间窗口的OTP
     * @param seed 密钥
     * @param counter 时间窗口
     * @param digits 位数（6位，其他为8位）
     * @return 验证码
     */
    public static String generate(byte[] seed, long counter, int digits) {
        byte[] otp6 = new byte[6];
        byte[] otp8 = new byte[8];
        computeOtp(seed, counter, otp6, otp8);
        // Only 6 selects the six-digit form; every other value returns eight digits.
        if (digits == 6) { //6位
            return bytesToAscii(otp6);
        }
        return bytesToAscii(otp8); //8位
    }

    /**
     * 以大端序存储数字（高4字节置0）
     * @param target 目标存储区
     * @param data   存储数据
     */
    private static void putLongBigEndian(byte[] target, long data) {
        // Only the low 32 bits of data are stored, most significant byte first, so 0x12345678
        // gives 00 00 00 00 12 34 56 78.
        target[0] = 0x00;
        target[1] = 0x00;
        target[2] = 0x00;
        target[3] = 0x00;
        target[4] = (byte) ((data & 0xFF000000) >> 24);
        target[5] = (byte) ((data & 0x00FF0000) >> 16);
        target[6] = (byte) ((data & 0x0000FF00) >> 8);
        target[7] = (byte) (data & 0x000000FF);
    }

    /**
     * 计算所用OTP
     * @param key 设备ID
     * @param data 时间窗口
     * @param otp6 代码格式为6位
     * @param otp8 代码格式为8位
     */
    private static void computeOtp(byte[] key, long data, byte[] otp6, byte[] otp8) {
        // Callers must supply otp6 of at least 6 bytes and otp8 of at least 8; both are
        // overwritten with ASCII digits.
        byte[] temp = new byte[8]; //用于存储时间窗口
        putLongBigEndian(temp, data); //存储时间窗口
        HmacUtil h = new HmacUtil();
        // The counter block is passed first and the key second, the same order hmacDigest follows.
        byte[] hash = h.hmac(temp, key); // 对时间窗口计算HMAC
        int offset = hash[19] & 0xF; //Dynamic truncation
        int otp = ((hash[offset] & 0x7F) << 24) |
                ((hash[offset + 1] & 0xFF) << 16) |
                ((hash[offset + 2] & 0xFF) << 8) |
                ((hash[offset + 3] & 0xFF));
        otp %= 100000000;
        otp8[0] = (byte) ((otp / 10000000) + '0');
        otp8[1] = (byte) (((otp % 10000000) / 1000000) + '0');
        otp8[2] = (byte) (((otp % 1000000) / 100000) + '0');
        otp8[3] = (byte) (((otp % 100000) / 10000) + '0');
        otp8[4] = (byte) (((otp % 10000) / 1000) + '0');
        otp8[5] = (byte) (((otp % 1000) / 100) + '0');
        otp8[6] = (byte) (((otp % 100) / 10) + '0');
        otp8[7] = (byte) ((otp % 10) + '0');
        // The six-digit code is the last six of the eight digits, so 12345678 gives 345678.
        otp6[0] = otp8[2];
        otp6[1] = otp8[3];
        otp6[2] = otp8[4];
        otp6[3] = otp8[5];
        otp6[4] = otp8[6];
        otp6[5] = otp8[7];
    }

    /**
     * 获取HMAC值
     *
     * @param text 目标数据
     */
    private static byte[] hmacDigest(byte[] text) {
        byte[] digestID = new byte[8]; //用于存储固定数值
        // A fixed counter block is hashed with the caller's text in the second argument position,
        // the one computeOtp uses for the key.
        putLongBigEndian(digestID, 22222222);
        HmacUtil h = new HmacUtil();
        return h.hmac(digestID, text);
    }

    /**
     * 加密字符串
     *
     * @param s 原字符串
     */
    public static String encryptText(String s) {
        // The input is passed to hmacText together with itself plus decoded constant text, and the
        // result is hex-encoded by HmacUtil.
        byte[] result = HmacUtil.hmacText(s, s + decodeHexText("633256686257383D0A"));
        return HmacUtil.hexEncode(result);
    }

    /**
     * byte数组转String
     *
     * @param value [16进制]字节数组
     */
    private static String bytesToAscii(byte[] value) {
        String sbu = "";
        int len = value.length;

        // When value[0] is zero the result is empty; otherwise each byte becomes one char. The
        // digit arrays passed here always start with an ASCII digit.
        for (int i = 0; i < len; i++) {
            if(value[0] != 0)
                sbu += (char) value[i];
        }

        return sbu;
    }

    /**
     * 编码后转为16进制字符串
     */
    public static String md5Hex(String string) {
        ByteUtil bu = new ByteUtil();
        // The TextCodec output is turned back into bytes, and each byte is written as two
        // uppercase hex digits with zero padding, so 0x0A becomes "0A".
        byte[] bytes = TextCodec.encode(string.getBytes()).getBytes();
        StringBuffer buffer = new StringBuffer(bytes.length);
        String temp;
        for (int i = 0; i < bytes.length; i++) {
            temp = Integer.toHexString(bytes[i] & 0xff);
            if (temp.length() < 2)
                buffer.append(0);
            buffer.append(temp.toUpperCase());
        }
        return buffer.toString();
    }

    /**
     * 16进制解码
     */
    public static String decodeHexText(String string) {
        ByteUtil bu = new ByteUtil();
        // Hex text becomes bytes, the bytes become a String in the default charset, and TextCodec
        // decodes that String.
        byte[] bytes = bu.hexToBytes(string);
        bytes = TextCodec.decode(new String(bytes));
        return new String(bytes);
    }

    /**
     * 每9个字符取前8个后解码
     */
    public static String decodeBase64Text(String string) {
        StringBuilder builder = new StringBuilder();
        int textSize = string.length();
        // Keeps the first eight characters of every nine-character group and drops the ninth; a
        // shorter final group is kept whole, so "ABCDEFGHxIJ" becomes "ABCDEFGHIJ".
        for (int i = 0; i < textSize; i++) {
            if (i % 9 == 0) {
                int readCount = textSize - i >= 9 ? 8 : textSize - i;
                builder.append(string.substring(i, i + readCount));
            }
        }
        byte[] bytes = TextCodec.decode(builder.toString());
        return new String(bytes);
    }
}
