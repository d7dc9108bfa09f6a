/*
 * Reduces getprop output to the property keys listed in AppContext.config.keys. It reads text from
 * SystemProps.readProps and parses each "[key]: [value]" line into a map, then writes matching
 * entries back out in the same format, in config key order. "-998" is returned when the text is
 * empty or the config or its key list is missing. If readProps itself returns "-998", nothing
 * parses, and the result is an empty string.
 */
package com.zennora.open.sec;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class PropsCollector implements DataProvider {
    @Override
    public final String getTag() {
        return "p2";
    }

    /** Returns only the system properties whose keys are listed in the config. */
    public final String onp() {
        String props = SystemProps.readProps();
        if (TextUtils.isEmpty(props)) {
            return "-998";
        }
        String[] lines = props.split("\n");
        if (lines == null) {
            return "-998";
        }
        Map<String, String> hashMap = new HashMap<>();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (!TextUtils.isEmpty(line)) {
                // lines look like "[key]: [value]"
                String[] parts = line.split("\\]: \\[");
                if (parts.length == 2 && !TextUtils.isEmpty(parts[0])) {
                    String key = parts[0];
                    if (key.startsWith("[")) {
                        key = key.substring(1);
                    }
                    String value = parts[1];
                    if (value.endsWith("]")) {
                        // "[ro.build.type]: [user]" becomes key ro.build.type with value user.
                        value = value.substring(0, value.length() - 1);
                    }
                    // If a key repeats, the later line wins.
                    hashMap.put(key, value);
                }
            }
        }
        if (AppContext.config == null || AppContext.config.keys == null) {
            return "-998";
        }
        StringBuilder sb = new StringBuilder();
        // Keys listed twice produce repeated lines; every line ends with a newline, and the result
        // is empty if no key matches.
        for (String key : AppContext.config.keys) {
            if (hashMap.containsKey(key)) {
                sb.append("[").append(key).append("]: ").append("[").append(hashMap.get(key)).append("]").append("\n");
            }
        }
        return sb.toString();
    }
}
