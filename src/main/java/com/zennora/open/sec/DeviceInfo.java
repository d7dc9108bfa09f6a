/*
 * Builds a one-shot JSON snapshot of device state: boot time, uptime, a CPU figure, free external
 * storage, font scale and platform. When an application context is set, it also adds free memory,
 * USB host support, wired-headset state and screen brightness. Each helper catches its own
 * failures and returns a marker, -998 for numbers and false for flags, so one failing probe does
 * not drop the others. onr returns null only if building the object itself throws.
 */
package com.zennora.open.sec;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;

import java.io.File;

import org.json.JSONObject;

public final class DeviceInfo implements DataProvider {
    @Override
    public final String getTag() {
        return "r";
    }

    public final String onr() {
        try {
            JSONObject json = new JSONObject();
            // Boot time in epoch milliseconds is wall-clock time minus time since boot:
            // 1,700,000,000,000 minus 3,600,000 gives 1,699,996,400,000.
            json.putOpt("bt", Long.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime()));
            json.putOpt("aTs", Long.valueOf(SystemClock.elapsedRealtime()));
            json.putOpt("fd", Integer.valueOf(getCpuFreq()));
            String externalStorageState = Environment.getExternalStorageState();
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            // Only the exact state "mounted" is measured; any other state, such as a read-only
            // mount, reports -1.
            StatFs statFs = externalStorageState.equals("mounted") ? new StatFs(externalStorageDirectory.getPath()) : null;
            // Casting to long before multiplying keeps large results exact: 4096-byte blocks ×
            // 1,000,000 available gives 4,096,000,000, which would overflow an int.
            json.putOpt("fsd", Long.valueOf(statFs != null ? (long) statFs.getBlockSize() * statFs.getAvailableBlocks() : -1L));
            json.putOpt("font", Float.valueOf(getFontScale()));
            json.putOpt("so", AppContext.platform);
            Context context = AppContext.context;
            // Without a context these four keys are left out entirely rather than set to -998.
            if (context != null) {
                json.putOpt("fmem", Long.valueOf(getAvailMem(context)));
                json.putOpt("otg", Boolean.valueOf(hasUsbHost(context)));
                json.putOpt("hs", Boolean.valueOf(isHeadsetPlugged(context)));
                json.putOpt("br", Integer.valueOf(getScreenBrightness(context)));
            }
            return json.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reports element 1 of the CpuStats.getStats array; a null array, a shorter array or a throw
     * all yield -998.
     */
    private static int getCpuFreq() {
        try {
            int[] stats = CpuStats.getStats();
            if (stats != null) {
                return stats[1];
            }
            return -998;
        } catch (Throwable e) {
            return -998;
        }
    }

    private static long getAvailMem(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem;
        } catch (Throwable e) {
            return -998L;
        }
    }

    private static int getScreenBrightness(Context context) {
        try {
            // Calling getInt without a default throws when the setting is absent, which turns into
            // -998.
            return Settings.System.getInt(context.getContentResolver(), "screen_brightness");
        } catch (Throwable e) {
            return -998;
        }
    }

    private static float getFontScale() {
        try {
            // Uses AppContext.context directly, so a null context becomes -998 here while the
            // "font" key is still written.
            return AppContext.context.getResources().getConfiguration().fontScale;
        } catch (Throwable e) {
            return -998.0f;
        }
    }

    private static boolean isHeadsetPlugged(Context context) {
        try {
            // false covers both "no wired headset" and a failed lookup.
            return ((AudioManager) context.getSystemService("audio")).isWiredHeadsetOn();
        } catch (Throwable e) {
            return false;
        }
    }

    private static boolean hasUsbHost(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // A missing package manager counts the same as lacking the USB host feature.
            if (packageManager == null || !packageManager.hasSystemFeature("android.hardware.usb.host")) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
