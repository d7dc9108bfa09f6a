package com.zennora.open.sec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final NetworkChangeMonitor monitor;

    NetworkChangeReceiver(NetworkChangeMonitor networkChangeMonitor) {
        this.monitor = networkChangeMonitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            NetworkInfo info = NetworkChangeMonitor.getActiveNetworkInfo(context);
            if (monitor.ignoreFirst) {
                monitor.ignoreFirst = false;
                return;
            }
            if (info == null) {
                for (Object listener : monitor.listeners) {
                }
                return;
            }
            if (info.isConnectedOrConnecting()) {
                for (NetworkChangeMonitor.NetworkListener listener : monitor.listeners) {
                    listener.onNetworkConnected();
                }
                return;
            }
            for (Object listener : monitor.listeners) {
            }
        }
    }
}
