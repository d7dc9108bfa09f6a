package com.zennora.open.sec;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class UdidManager {
    public Context context;
    public UdidHandler handler;
    public HandlerThread workerThread = new HandlerThread("udid thread");
    public AtomicReference<String> udidRef = new AtomicReference<>(null);
    public AtomicBoolean started = new AtomicBoolean(false);

    public static final class UdidManagerHolder {
        private static UdidManager instance = new UdidManager();

        public static UdidManager getInstance() {
            return instance;
        }
    }

    public final class UdidHandler extends Handler {
        int retryCount = 0;

        public UdidHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    this.retryCount++;
                    if (this.retryCount <= 3 && TextUtils.isEmpty(UdidManager.resolveUdid(UdidManager.this, UdidManager.this.context))) {
                        sendEmptyMessageDelayed(1, 10000);
                        return;
                    }
                    return;
                case 2:
                    if (message.obj != null) {
                        UdidManager.this.udidRef.get();
                        return;
                    }
                    return;
                case 3:
                    UdidManager.resolveUdid(UdidManager.this, UdidManager.this.context);
                    return;
                default:
                    return;
            }
        }
    }

    private UdidManager() {
    }

    // Runs the interceptor chain (app cache, sdcard, sticky broadcast, server) unless a udid is already known.
    static String resolveUdid(UdidManager manager, Context context) {
        if (!TextUtils.isEmpty(manager.udidRef.get())) {
            return manager.udidRef.get();
        }
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            List<Interceptor> interceptors = new ArrayList<>();
            interceptors.add(new AppCacheInterceptor(applicationContext));
            interceptors.add(new SdcardCacheInterceptor(applicationContext));
            interceptors.add(new StickyBroadcastInterceptor(applicationContext));
            if (FeatureGate.isEnabled(applicationContext)) {
                interceptors.add(new CallServerInterceptor(applicationContext));
            }
            UdidResult proceed = new InterceptorChain(interceptors, 0).proceed();
            if (proceed != null) {
                manager.udidRef.set(proceed.hash);
            }
            return manager.udidRef.get();
        }
        throw new IllegalArgumentException("#RDID# context is null");
    }
}
