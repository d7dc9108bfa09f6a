/*
 * A single switch checked before the device-id server is called; it reads the shared AppContext
 * state.
 */
package com.zennora.open.sec;

import android.content.Context;

public final class FeatureGate {
    private FeatureGate() {
    }

    /** Whether the device-id server may be called: the SDK is configured, enabled and not stopped. */
    public static boolean isEnabled(Context context) {
        // A null config means the SDK was never configured, which counts as disabled.
        return AppContext.config != null && AppContext.config.enabled && !AppContext.stopped;
    }
}
