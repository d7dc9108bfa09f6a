/*
 * Wraps JSONObject.put so callers need no try block: a JSONException is logged through Logger and
 * the key is skipped, and putSafe also skips null or empty text.
 */
package com.zennora.open.sec;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** Puts value under key; a value JSON cannot hold is left out. */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.instance.e(e);
        }
    }

    /** Like put, but a null or empty text is left out. */
    public static void putSafe(JSONObject json, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            put(json, key, value);
        }
    }
}
