package com.zennora.open.sec;

/**
 * Waits ten seconds, then sets SystemProps.cache to null. An
 * interrupt skips the clear.
 */
final class PropsCollectorTask implements Runnable {
    @Override
    public final void run() {
        try {
            Thread.sleep(10000L);
            SystemProps.cache.set(null);
        } catch (Throwable ignored) {
        }
    }
}
