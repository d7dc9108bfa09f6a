package com.zennora.open.sec;

import java.util.Comparator;

import org.json.JSONObject;

final class ScanLevelComparator implements Comparator {
    ScanLevelComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        try {
            return ((JSONObject) second).getInt("lvl") - ((JSONObject) first).getInt("lvl");
        } catch (Throwable th) {
            return 0;
        }
    }
}
