// Stand-in for the upgrade SDK: the result of an upgrade check.
package com.lantern.sdk.upgrade.openapi;

public class UpgradeInfo {
    public boolean hasNewVersion;

    public UpgradeInfo(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }
}
