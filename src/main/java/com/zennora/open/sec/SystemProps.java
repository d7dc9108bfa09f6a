/*
 * Runs the getprop command and keeps its output in a static AtomicReference shared with
 * PropsCollector. PropsCleanerTask clears that reference ten seconds after each fill. Because
 * readProps is synchronized, only one caller runs getprop at a time, and callers that follow
 * within the window get the cached text.
 */
package com.zennora.open.sec;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicReference;

public final class SystemProps implements DataProvider {
    /**
     * A null or empty value means the next readProps call runs getprop again.
     */
    static AtomicReference<String> cache = new AtomicReference<>();

    public final String onp() {
        return readProps();
    }

    @Override
    public final String getTag() {
        return "p";
    }

    /**
     * Returns the output of "getprop", cached for a short time.
     * Output longer than 40960 chars is returned uncached; "-998" on failure.
     */
    public static synchronized String readProps() {
        String cached = cache.get();
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            try {
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                    sb.append("\n");
                    // The limit is checked after appending, so the returned text can exceed 40960
                    // characters by up to one line; since it is not cached, each call reruns
                    // getprop.
                    if (sb.length() > 40960) {
                        Logger.w("PROP too long!");
                        String truncated = sb.toString();
                        try {
                            bufferedReader.close();
                        } catch (Throwable ignored) {
                        }
                        return truncated;
                    }
                }
            } catch (Throwable ignored) {
                // a failed read keeps the lines read so far
            }
            // Partial output from a failed read is cached just like complete output.
            String props = sb.toString();
            cache.set(props);
            try {
                // Each cache fill starts its own cleaner thread, which sets the reference to null
                // after sleeping.
                new Thread(new PropsCleanerTask()).start();
            } catch (Throwable ignored) {
            }
            try {
                bufferedReader.close();
            } catch (Throwable ignored) {
            }
            return props;
        } catch (Throwable e) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable ignored) {
                }
            }
            return "-998";
        }
    }
}
