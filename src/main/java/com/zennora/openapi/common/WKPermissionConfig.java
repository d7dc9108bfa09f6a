/*
 * Three process-wide switches, all false until the host app calls the matching allowGrant method;
 * they are volatile so a value set on one thread is seen by readers on any other.
 */
package com.zennora.openapi.common;

/** What the host app allows the SDK to use. */
public final class WKPermissionConfig {
    public static volatile boolean imeiAllowed;
    public static volatile boolean locationAllowed;
    public static volatile boolean wifiStateAllowed;

    private WKPermissionConfig() {
    }

    public static void allowGrantIMEI(boolean allowed) {
        imeiAllowed = allowed;
    }

    public static void allowGrantLocation(boolean allowed) {
        locationAllowed = allowed;
    }

    public static void allowGrantWifiState(boolean allowed) {
        wifiStateAllowed = allowed;
    }
}
