package com.zennora.open.sec;

public final class UdidNetworkListener implements NetworkChangeMonitor.NetworkListener {
    final UdidManager manager;

    public UdidNetworkListener(UdidManager udidManager) {
        this.manager = udidManager;
    }

    @Override
    public final void onNetworkConnected() {
        this.manager.handler.sendEmptyMessage(3);
    }
}
