package com.zennora.open.sec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;

import com.zennora.openapi.common.permission.RomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WifiScanCollector implements DataProvider {
    private static ScanCompletionTask pendingScan;

    @Override
    public final String getTag() {
        return "hots";
    }

    public final String ons() {
        final Context context = AppContext.context;
        if (context == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && !DeviceCompat.isLocationEnabled(context)) {
            return "-999";
        }
        if (RomUtil.isOppo() || RomUtil.isVivo()) {
            if (!DeviceCompat.isLocationEnabled(context)) {
                return "-999";
            }
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !wifiManager.isScanAlwaysAvailable())) {
                return "-998";
            }
            if (DeviceCompat.hasPermission(context, "android.permission.CHANGE_WIFI_STATE")) {
                try {
                    final Object lock = new Object();
                    IntentFilter intentFilter = new IntentFilter("android.net.wifi.SCAN_RESULTS");
                    BroadcastReceiver scanReceiver = new BroadcastReceiver() {
                        BroadcastReceiver selfReceiver;

                        @Override
                        public final void onReceive(Context receiverContext, Intent intent) {
                            this.selfReceiver = this;
                            try {
                                if (WifiScanCollector.pendingScan != null) {
                                    if (TaskExecutor.executor.remove(WifiScanCollector.pendingScan)) {
                                        ScanCompletionTask previous = WifiScanCollector.pendingScan;
                                        if (previous.receiver != null) {
                                            try {
                                                previous.context.unregisterReceiver(previous.receiver);
                                            } catch (Throwable th) {
                                            }
                                        }
                                    }
                                }
                                WifiScanCollector.pendingScan = new ScanCompletionTask(context, lock, this.selfReceiver);
                                TaskExecutor.executor.execute(WifiScanCollector.pendingScan);
                            } catch (Throwable th2) {
                                if (this.selfReceiver != null) {
                                    context.unregisterReceiver(this.selfReceiver);
                                }
                            }
                        }
                    };
                    context.registerReceiver(scanReceiver, intentFilter);
                    wifiManager.startScan();
                    synchronized (lock) {
                        lock.wait(2000);
                    }
                    // Without a results broadcast in time, the receiver is not left registered.
                    context.unregisterReceiver(scanReceiver);
                } catch (Throwable th) {
                }
            }
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults != null) {
                ArrayList<JSONObject> scans = new ArrayList<>();
                for (ScanResult scanResult : scanResults) {
                    if (scanResult.level >= -85) {
                        JSONObject scan = new JSONObject();
                        try {
                            scan.put("id", scanResult.BSSID);
                            scan.put("n", scanResult.SSID);
                            scan.put("lvl", scanResult.level);
                            scan.put("fq", scanResult.frequency);
                            if (DeviceCompat.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                                scan.put("ts", scanResult.timestamp);
                                scan.put("sTs", ((System.currentTimeMillis() - SystemClock.elapsedRealtime()) + (scanResult.timestamp / 1000)));
                            }
                            scans.add(scan);
                        } catch (Throwable th2) {
                        }
                    }
                }
                return topScansByLevel(scans).toString();
            }
        } catch (Throwable th3) {
        }
        return "-998";
    }

    private static JSONArray topScansByLevel(ArrayList<JSONObject> scans) {
        try {
            Collections.sort(scans, new Comparator<JSONObject>() {
                @Override
                public final int compare(JSONObject first, JSONObject second) {
                    try {
                        return second.getInt("lvl") - first.getInt("lvl");
                    } catch (Throwable th) {
                        return 0;
                    }
                }
            });
            int size = scans.size();
            if (size > 20) {
                size = 20;
            }
            return new JSONArray(scans.subList(0, size));
        } catch (Throwable th) {
            return null;
        }
    }

    // Access to the pending scan task for receivers declared outside this class.
    static ScanCompletionTask getPendingScan() {
        return pendingScan;
    }

    static void setPendingScan(ScanCompletionTask task) {
        pendingScan = task;
    }

    public static final class ScanCompletionTask implements Runnable {
        Context context;
        private Object lock;
        BroadcastReceiver receiver;

        public ScanCompletionTask(Context context, Object lock, BroadcastReceiver receiver) {
            this.context = context;
            this.lock = lock;
            this.receiver = receiver;
        }

        @Override // java.lang.Runnable
        public final void run() {
            try {
                synchronized (this.lock) {
                    try {
                        this.lock.notifyAll();
                    } catch (Throwable th) {
                    }
                    this.context.unregisterReceiver(this.receiver);
                }
            } catch (Throwable th2) {
            }
        }
    }
}
