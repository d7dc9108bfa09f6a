/*
 * Holds one shared executor whose single thread takes tasks from an unbounded queue, so tasks run
 * in the order they were submitted and never overlap.
 */
package com.zennora.open.sec;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    /** Runs the SDK's background tasks one at a time; queued tasks can be removed. */
    public static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    private TaskExecutor() {
    }
}
