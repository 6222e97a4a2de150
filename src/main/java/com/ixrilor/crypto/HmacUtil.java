package com.ixrilor.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 (20-byte digest).
 */
public final class HmacUtil {

    /**
     * 计算HMAC-SHA1
     *
     * @param data 目标数据
     * @param key  密钥
     */
    public byte[] hmac(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // SecretKeySpec refuses an empty key; HMAC zero-pads short keys, so one zero byte gives the same MAC.
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA1"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 计算字符串的HMAC-SHA1
     *
     * @param data 目标数据
     * @param key  密钥
     */
    public static byte[] hmacText(String data, String key) {
        return new HmacUtil().hmac(data.getBytes(), key.getBytes());
    }

    /**
     * Byte数组转大写16进制字符串
     */
    public static String hexEncode(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
