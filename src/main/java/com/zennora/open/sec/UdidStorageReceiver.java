package com.zennora.open.sec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UdidStorageReceiver extends BroadcastReceiver {
    final UdidStorage storage;
    final Context context;
    final Object lock;
    BroadcastReceiver selfReceiver;

    UdidStorageReceiver(UdidStorage storage, Context context, Object lock) {
        this.storage = storage;
        this.context = context;
        this.lock = lock;
    }

    @Override
    public final void onReceive(Context receiverContext, Intent intent) {
        this.selfReceiver = this;
        try {
            if (WifiScanCollector.getPendingScan() != null) {
                if (TaskExecutor.executor.remove(WifiScanCollector.getPendingScan())) {
                    WifiScanCollector.ScanCompletionTask previous = WifiScanCollector.getPendingScan();
                    if (previous.receiver != null) {
                        try {
                            previous.context.unregisterReceiver(previous.receiver);
                        } catch (Throwable th) {
                        }
                    }
                }
            }
            WifiScanCollector.setPendingScan(new WifiScanCollector.ScanCompletionTask(this.context, this.lock, this.selfReceiver));
            TaskExecutor.executor.execute(WifiScanCollector.getPendingScan());
        } catch (Throwable th2) {
            if (this.selfReceiver != null) {
                this.context.unregisterReceiver(this.selfReceiver);
            }
        }
    }
}
