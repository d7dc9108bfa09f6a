/*
 * Posts the package name, plus appId and channel from AppContext.config when that is set, as JSON
 * to Config.getServerUrl(), and takes the id from the reply's udid field. A non-200 code is logged
 * as info and an exception through Logger.instance.e. Both, like an empty udid, become a failed
 * Response with a null result.
 */
package com.zennora.open.sec;

import android.content.Context;
import android.text.TextUtils;

import com.zennora.openapi.WKConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Asks the device-id server ({@link Config#getServerUrl()}) for a new id. */
public final class UdidRequest {
    private final Context context;

    public UdidRequest(Context context) {
        this.context = context;
    }

    /** Blocking POST; success with result = the new id, or success = false on any failure. */
    public Response syncSubmit() {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("pkg", context.getPackageName());
            WKConfig config = AppContext.config;
            if (config != null) {
                // Android's JSONObject.put with a null value removes the key, so a null appId or
                // channel is left out of the body.
                body.put("appId", config.appId);
                body.put("channel", config.channel);
            }
            connection = (HttpURLConnection) new URL(Config.getServerUrl()).openConnection();
            connection.setRequestMethod("POST");
            // Connecting and reading may each take up to 10 s before an exception ends the
            // request.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Only 200 counts; any other code, even another 2xx, is a failure.
            if (connection.getResponseCode() != 200) {
                Logger.i("#RDID# server answered " + connection.getResponseCode());
                return new Response(false, null);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads in 4 KB chunks until end of stream, so a reply of any length is kept whole.
            for (int n; (n = in.read(chunk)) != -1; ) {
                buf.write(chunk, 0, n);
            }
            in.close();
            // optString gives "" when udid is absent, which is treated as a failure.
            String udid = new JSONObject(buf.toString("UTF-8")).optString("udid");
            return TextUtils.isEmpty(udid) ? new Response(false, null) : new Response(true, udid);
        } catch (Exception e) {
            Logger.instance.e(e);
            return new Response(false, null);
        } finally {
            if (connection != null) {
                // The connection is released on every path, including the early returns.
                connection.disconnect();
            }
        }
    }
}
