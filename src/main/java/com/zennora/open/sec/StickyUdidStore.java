package com.zennora.open.sec;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class StickyUdidStore {
    private static StickyUdidStore instance = new StickyUdidStore();

    public static StickyUdidStore getInstance() {
        return instance;
    }

    public static void broadcastUdid(Context context, String udid) {
        try {
            Intent intent = new Intent("com.zennora.open.udid.ACTION_QUERY");
            intent.putExtra("udid", udid);
            context.sendStickyBroadcast(intent);
        } catch (Exception e) {
        }
    }

    public static String readStickyUdid(Context context) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zennora.open.udid.ACTION_QUERY");
            Intent registerReceiver = context.registerReceiver(null, intentFilter);
            if (registerReceiver != null) {
                return registerReceiver.getStringExtra("udid");
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
