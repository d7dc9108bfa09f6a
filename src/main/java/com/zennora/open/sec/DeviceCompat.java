/*
 * Small device checks for the SDK, covering location providers, permissions and API level, each
 * returning a plain boolean.
 */
package com.zennora.open.sec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

public final class DeviceCompat {
    private DeviceCompat() {
    }

    /** Whether a GPS or network location provider is switched on. */
    public static boolean isLocationEnabled(Context context) {
        // Any exception from the location service counts as disabled, so the caller never sees
        // one.
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Either provider is enough; a missing service gives false.
            return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether this app holds the permission. */
    public static boolean hasPermission(Context context, String permission) {
        // During an IPC call this also accepts a permission held by the calling process; otherwise
        // it checks this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isApiAtLeast(int level) {
        // isApiAtLeast(23) is true on API 23 and above.
        return Build.VERSION.SDK_INT >= level;
    }
}
