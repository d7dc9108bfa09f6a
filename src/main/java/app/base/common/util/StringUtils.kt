/*
 * Turns text into a fixed-length hex digest: the 16 MD5 bytes give a 32-character string.
 */
package app.base.common.util

import java.security.MessageDigest

object StringUtils {

    /** Lowercase hex MD5 of the UTF-8 bytes of text. */
    fun digest(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
