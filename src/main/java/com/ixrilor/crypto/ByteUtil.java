/*
 * Static conversions from big-endian byte arrays to ints and from hexadecimal text to bytes.
 */
package com.ixrilor.crypto;

public final class ByteUtil {

    /**
     * Byte数据转int数据
     *
     * @param value     待转数据
     */
    public static int bytesToInt(byte[] value) {
        // Reads value[0..3] most significant first, so {0x12,0x34,0x56,0x78} gives 0x12345678.
        int iT = (value[0] << 24) + ((value[1]&0xff) << 16)
                + ((value[2]&0xff) << 8) + (value[3]&0xff);

        return iT;
    }

    /**
     * 16进制转Byte数组
     *
     * @param hexString     16进制字符串
     */
    public static byte[] hexToBytes(String hexString) {
        // Each character pair yields one byte by table lookup, so "1A" gives 0x1A; an odd trailing
        // character is ignored.
        int bytes = hexString.length() / 2;
        byte[] retVal = new byte[bytes];
        char[] c = hexString.toCharArray();
        String hex = "0123456789ABCDEF";

        for (int i = 0; i < bytes; i++) {
            retVal[i] =
                    (byte) ((byte) (hex.indexOf(c[i * 2])) << 4 | (byte) (hex
                            .indexOf(c[i * 2 + 1])));
        }

        return retVal;
    }

    /**
     * Byte数据转short数据
     *
     * @param value     待转数据
     */
    public static int bytesToShort(byte[] value) {
        // value[0] is not masked, so its sign carries into the result: {0xFF,0x00} gives -256.
        int sT = (value[0] << 8) + (value[1]&0xff);
        return sT;
    }

}
