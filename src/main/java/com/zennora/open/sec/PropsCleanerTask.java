package com.zennora.open.sec;

/** Drops the cached getprop output after ten seconds. */
final class PropsCleanerTask implements Runnable {
    @Override
    public final void run() {
        try {
            Thread.sleep(10000L);
            SystemProps.cache.set(null);
        } catch (Throwable ignored) {
        }
    }
}
