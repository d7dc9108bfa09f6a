package app.base.common.util

import java.security.MessageDigest

object StringUtils {

    /** Lowercase hex MD5 of the UTF-8 bytes of str. */
    fun digest(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray()).joinToString("") { "%02x".format(it) }
}
