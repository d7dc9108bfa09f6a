/*
 * Contract for a data source: a tag that names its report, and a listener for reports delivered
 * later.
 */
package com.zennora.open.sec;

/** One source of device data; its report goes under the key {@link #getTag()}. */
public interface DataProvider {
    String getTag();

    /** Receives a report that arrives later, as JSON text. */
    interface Listener {
        void onData(String data);
    }
}
