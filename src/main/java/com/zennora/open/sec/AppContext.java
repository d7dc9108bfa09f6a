/*
 * Static holders for the context and config that the SDK's classes share; the volatile fields make
 * a value set on one thread visible to the others.
 */
package com.zennora.open.sec;

import android.content.Context;
import android.os.Build;

import com.zennora.openapi.WKConfig;

/** State shared by the SDK, set by {@link WKConfig#init()}. */
public final class AppContext {
    public static volatile Context context;
    public static volatile WKConfig config;
    /** The native platform (CPU ABI) of the device. */
    public static String platform = Build.CPU_ABI;
    /** Whether the host app has stopped the SDK. */
    public static volatile boolean stopped;

    private AppContext() {
    }
}
