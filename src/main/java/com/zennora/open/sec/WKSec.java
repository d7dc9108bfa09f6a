/*
 * Returns two fields of android.os.Build as they are, with no caching or checks.
 */
package com.zennora.open.sec;

import android.os.Build;

public final class WKSec {
    private WKSec() {
    }

    /** The build type, e.g. "user". */
    public static String getInfoT() {
        return Build.TYPE;
    }

    /** The user the build was made by. */
    public static String getInfoU() {
        return Build.USER;
    }
}
