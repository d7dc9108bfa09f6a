/*
 * Options for UdidDatabase; logging is off unless set, because a boolean field starts false.
 */
package com.zennora.open.sec;

public final class DatabaseConfig {
    /** Logs each SQL statement that {@link UdidDatabase} runs. */
    public boolean logEnabled;
}
