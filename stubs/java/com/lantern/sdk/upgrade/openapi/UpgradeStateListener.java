// Stand-in for the upgrade SDK: receives the result of WKUpgrade.checkUpgrade.
package com.lantern.sdk.upgrade.openapi;

public abstract class UpgradeStateListener {
    /** Called on the main thread when a check ends. */
    public void onCheckFinish(UpgradeInfo info) {
    }
}
