// Stand-in for the upgrade SDK. There is no upgrade server, so every check finds no new version.
package com.lantern.sdk.upgrade.openapi;

import android.os.Handler;
import android.os.Looper;

public class WKUpgrade {
    private static volatile UpgradeStateListener listener;

    /** Replaces the listener that receives check results. */
    public static void registUpgradeStateListener(UpgradeStateListener l) {
        listener = l;
    }

    /** Reports "no new version" to the registered listener, if any, on the main thread. */
    public static void checkUpgrade() {
        new Handler(Looper.getMainLooper()).post(() -> {
            UpgradeStateListener l = listener;
            if (l != null) {
                l.onCheckFinish(new UpgradeInfo(false));
            }
        });
    }
}
