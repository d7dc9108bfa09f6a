package com.zennora.open.sec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public final class NetworkChangeMonitor {
    private BroadcastReceiver receiver;
    ArrayList<NetworkListener> listeners;
    private Context context;
    boolean ignoreFirst;

    public interface NetworkListener {
        void onNetworkConnected();
    }

    public NetworkChangeMonitor(Context context, NetworkListener networkListener) {
        this.receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    NetworkInfo info = NetworkChangeMonitor.getActiveNetworkInfo(context);
                    if (ignoreFirst) {
                        ignoreFirst = false;
                        return;
                    }
                    if (info == null) {
                        for (NetworkListener listener : listeners) {
                        }
                        return;
                    }
                    if (info.isConnectedOrConnecting()) {
                        for (NetworkListener listener : listeners) {
                            listener.onNetworkConnected();
                        }
                        return;
                    }
                    for (NetworkListener listener : listeners) {
                    }
                }
            }
        };
        this.listeners = new ArrayList<>();
        this.context = context;
        this.ignoreFirst = true;
        if (!this.listeners.contains(networkListener)) {
            this.listeners.add(networkListener);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(this.receiver, intentFilter);
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        NetworkInfo networkInfo = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null && context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            Logger.instance.e(e);
        }
        return networkInfo;
    }
}
