/*
 * Checks the device maker by comparing a fixed name, ignoring case, with Build.MANUFACTURER or
 * Build.BRAND; a match in either counts.
 */
package com.zennora.openapi.common.permission;

import android.os.Build;

public final class RomUtil {
    private RomUtil() {
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    public static boolean isVivo() {
        return is("vivo");
    }

    private static boolean is(String rom) {
        return rom.equalsIgnoreCase(Build.MANUFACTURER) || rom.equalsIgnoreCase(Build.BRAND);
    }
}
