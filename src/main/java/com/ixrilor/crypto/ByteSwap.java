/*
 * Static helpers that reverse byte order inside 32-bit words and pack ints big-endian; they keep
 * no shared state and only read the private masks.
 */
package com.ixrilor.crypto;

public final class ByteSwap {
    private static long MASK_32 = 0xFFFFFFFFL;
    private static long MASK_BYTE0 = 0x000000FFL;
    private static long MASK_BYTE1 = 0x0000FF00L;
    private static long MASK_BYTE2 = 0x00FF0000L;
    private static long MASK_BYTE3 = 0xFF000000L;
    public int[] keyWords = {0x00000000, 0x00000000, 0x00000000, 0x00000000};

    private static long GOLDEN_RATIO = 0x9E3779B9L; /* 2^32 * (sqrt(5)-1)/2 */

    /**
     * 交换long转Byte数据高低位顺序
     *
     * @param value 待转数据
     */
    public static long swapLongBytes(long value) {
        // Mirrors the low four bytes and drops any higher bits, so 0x11223344 becomes 0x44332211.
        long result = (value & MASK_BYTE0) << 24;
        result |= (value & MASK_BYTE1) << 8;
        result |= (value & MASK_BYTE2) >> 8;
        result |= (value & MASK_BYTE3) >> 24;

        return result;
    }

    /**
     * 交换byte转字节数据高低位顺序
     *
     * @param buffer 待转数据
     */
    public static byte[] swapWordBytes(byte[] buffer) {
        // Lengths not divisible by four get the same array object back; otherwise a new array is
        // filled, so {1,2,3,4} becomes {4,3,2,1}.
        if (buffer.length % 4 != 0)
            return buffer;
        byte[] data = new byte[buffer.length];
        for (int i = 0; i < buffer.length; i += 4) {
            data[i] = buffer[i + 3];
            data[i + 1] = buffer[i + 2];
            data[i + 2] = buffer[i + 1];
            data[i + 3] = buffer[i];
        }
        return data;
    }

    /**
     * int型数组转byte型数组
     *
     * @param V 待转数据
     */
    public static byte[] intsToBytes(int[] V) {
        // Reads only V[0] and V[1], each most significant byte first: {0x01020304, 0x05060708}
        // gives 01 02 03 04 05 06 07 08.
        byte[] buffer = new byte[8];
        int index = 0;
        for (int i = 0; i < 8; i += 4) {
            buffer[i + 3] = (byte) (V[index] & 0xFF);
            buffer[i + 2] = (byte) ((V[index] >> 8) & 0xFF);
            buffer[i + 1] = (byte) ((V[index] >> 16) & 0xFF);
            buffer[i] = (byte) ((V[index] >> 24) & 0xFF);

            ++index;
        }

        return buffer;
    }

    public static long mask32(long w) {
        // Keeps the low 32 bits as an unsigned value, so -1L becomes 4294967295.
        return w & MASK_32;
    }

}
