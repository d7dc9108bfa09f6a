/*
 * Tracks whether the device is charging and reports battery level, charging state and plug type as
 * a JSON string to a listener. onp registers a single receiver on AppContext.context for
 * power-connected, power-disconnected and battery-changed broadcasts. Connect and disconnect
 * broadcasts only set the charging flag. Each battery-changed broadcast recomputes the flag,
 * builds the JSON, hands it to the listener, and then may unregister depending on
 * AppContext.config and AppContext.stopped.
 */
package com.zennora.open.sec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.json.JSONObject;

public final class BatteryMonitor implements DataProvider {
    private BroadcastReceiver receiver;
    /**
     * Guards onp against registering a second receiver; nothing in this class resets it, so calls
     * after unregister do nothing.
     */
    private boolean registered;
    Listener listener;
    boolean charging;

    @Override
    public final String getTag() {
        return "a-p";
    }

    /**
     * Does nothing when context is null or onp never created a receiver.
     */
    public final void unregister(Context context) {
        if (context != null) {
            BroadcastReceiver broadcastReceiver = this.receiver;
            if (broadcastReceiver != null) {
                context.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    public final void onp(Listener listener) {
        final Context context = AppContext.context;
        // Returning before setting registered lets a later call retry once an application context
        // exists.
        if (context == null || this.registered) {
            return;
        }
        this.registered = true;
        this.listener = listener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        this.receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context receiverContext, Intent intent) {
                switch (intent.getAction()) {
                    case "android.intent.action.ACTION_POWER_CONNECTED":
                    case "test.charge":
                        BatteryMonitor.this.charging = true;
                        return;
                    case "android.intent.action.ACTION_POWER_DISCONNECTED":
                    case "test.uncharge":
                        BatteryMonitor.this.charging = false;
                        return;
                    case "android.intent.action.BATTERY_CHANGED":
                        BatteryMonitor batteryMonitor = BatteryMonitor.this;
                        // Missing extras fall back to level 100, status -1 (not charging) and
                        // plugged -1.
                        int level = intent.getIntExtra("level", 100);
                        int status = intent.getIntExtra("status", -1);
                        // A full battery counts as charging: status 2 (charging) or 5 (full) gives
                        // true, while 3 (discharging) gives false.
                        batteryMonitor.charging = status == BatteryManager.BATTERY_STATUS_FULL || status == BatteryManager.BATTERY_STATUS_CHARGING;
                        int plugged = intent.getIntExtra("plugged", -1);
                        JSONObject json = new JSONObject();
                        try {
                            // Produces text such as {"chg":true,"bp":80,"plug":1}, where plug 1 is
                            // BatteryManager.BATTERY_PLUGGED_AC.
                            json.putOpt("chg", Boolean.valueOf(batteryMonitor.charging));
                            json.putOpt("bp", Integer.valueOf(level));
                            json.putOpt("plug", Integer.valueOf(plugged));
                            if (batteryMonitor.listener != null) {
                                batteryMonitor.listener.onData(json.toString());
                            }
                            // After reporting, the receiver is dropped when there is no config and
                            // the stopped flag is set, or when a config exists and is enabled;
                            // otherwise it keeps listening.
                            if (AppContext.config == null && AppContext.stopped) {
                                batteryMonitor.unregister(receiverContext);
                                return;
                            }
                            if (AppContext.config != null && AppContext.config.enabled) {
                                batteryMonitor.unregister(receiverContext);
                            }
                            return;
                        } catch (Exception ignored) {
                            return;
                        }
                    default:
                        return;
                }
            }
        };
        // Because battery-changed is a sticky broadcast, registration delivers the current battery
        // state at once, so the first report does not wait for a change.
        context.registerReceiver(this.receiver, intentFilter);
    }
}
