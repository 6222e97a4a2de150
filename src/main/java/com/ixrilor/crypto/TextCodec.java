package com.ixrilor.crypto;

import android.util.Base64;

/**
 * Text coding for OtpGenerator.
 *
 * By the project's rule decode is no working decoder: it serves only to reveal the code's hidden
 * strings (OtpGenerator.decodeHexText / decodeBase64Text), so it returns the text's own bytes.
 * Hidden addresses therefore stay unreadable and the jobs that use them reach no server.
 */
public final class TextCodec {

    /**
     * Base64 with line breaks (Base64.DEFAULT).
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * Returns the text's own bytes; decodes nothing (see above).
     */
    public static byte[] decode(String text) {
        return text.getBytes();
    }
}
