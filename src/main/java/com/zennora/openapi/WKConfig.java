/*
 * Builds the SDK settings with a static factory and chained setters; init then publishes them
 * through AppContext and starts the id lookup in UdidManager. Only the first init in the process
 * starts the worker thread, the handler and the network listener. Later calls just replace the
 * published config.
 */
package com.zennora.openapi;

import android.content.Context;

import com.zennora.open.sec.AppContext;
import com.zennora.open.sec.NetworkChangeMonitor;
import com.zennora.open.sec.UdidManager;
import com.zennora.open.sec.UdidNetworkListener;

/** The host app's settings for the SDK; {@link #init()} starts it. */
public final class WKConfig {
    public final Context context;
    public final String businessId;
    public final String appId;
    public final String secretKey;
    public final String publicKey;
    public final String channel;
    public boolean overSea;
    public boolean defensive;
    public boolean miniSec;
    /** True once {@link #init()} has run. */
    public volatile boolean enabled;
    /** System property keys to report (PropsCollector); null reports none. */
    public String[] keys;

    private WKConfig(Context context, String businessId, String appId, String secretKey, String publicKey, String channel) {
        // The application context is kept so the config never holds on to an activity.
        this.context = context.getApplicationContext();
        this.businessId = businessId;
        this.appId = appId;
        this.secretKey = secretKey;
        this.publicKey = publicKey;
        this.channel = channel;
    }

    public static WKConfig build(Context context, String businessId, String appId, String secretKey, String publicKey, String channel) {
        return new WKConfig(context, businessId, appId, secretKey, publicKey, channel);
    }

    public WKConfig setOverSea(boolean overSea) {
        this.overSea = overSea;
        return this;
    }

    public WKConfig setDefensive(boolean defensive) {
        this.defensive = defensive;
        return this;
    }

    public WKConfig setMiniSec(boolean miniSec) {
        this.miniSec = miniSec;
        return this;
    }

    /**
     * Makes this the SDK's config and starts the device-id lookup once: on its worker thread it
     * tries now and, while no id is known, 10 s and 20 s later (3 tries in all), and again whenever
     * the network connects.
     */
    public void init() {
        // These run on every call, before the started check, so a later init still makes its own
        // config current.
        enabled = true;
        AppContext.context = context;
        AppContext.config = this;
        UdidManager manager = UdidManager.UdidManagerHolder.getInstance();
        // started is flipped atomically, so two threads calling init at once start the lookup only
        // once.
        if (!manager.started.compareAndSet(false, true)) {
            return;
        }
        manager.context = context;
        // The thread is started before its looper is read on the next line, and the handler exists
        // before the first message is sent.
        manager.workerThread.start();
        manager.handler = manager.new UdidHandler(manager.workerThread.getLooper());
        manager.handler.sendEmptyMessage(1);
        new NetworkChangeMonitor(context, new UdidNetworkListener(manager));
    }
}
