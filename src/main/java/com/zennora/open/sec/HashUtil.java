/*
 * Hashes text to lowercase hex MD5. A failed digest is logged through Logger and returns "", the
 * same as empty input, so callers cannot tell the two apart.
 */
package com.zennora.open.sec;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class HashUtil {
    private HashUtil() {
    }

    /** MD5 of the text as 32 lowercase hex chars; "" for null or empty text. */
    public static String hash(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask gives the unsigned value, e.g. byte -1 becomes 255 and prints as "ff";
                // %02x pads 0x0a to "0a", so the 16 digest bytes always make 32 chars.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.instance.e(e);
            return "";
        }
    }
}
