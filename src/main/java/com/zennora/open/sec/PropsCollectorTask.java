package com.zennora.open.sec;

/**
 * Waits ten seconds, then sets the reference from PropsCollector.propsCache() to null. An
 * interrupt skips the clear.
 */
final class PropsCollectorTask implements Runnable {
    @Override
    public final void run() {
        try {
            Thread.sleep(10000L);
            PropsCollector.propsCache().set(null);
        } catch (Throwable ignored) {
        }
    }
}
