// Stand-in for the app's backend and the device-id server: one small HTTP server on 127.0.0.1.
// Tabs and agreement version come from its data files, user info is derived from the auth code,
// uploads are stored and served back. Run: java stubs/server/backend/BackendServer.java [port] [dataDir]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Holds tabs.json, agreement.json and files/ (files served beside the uploads). */
    private final Path dataDir;
    /** Uploaded files, removed on stop. */
    private final Path uploadDir;

    private BackendServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploadDir = Files.createTempDirectory("backend-uploads");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config/api/v1.0/app/global", on("GET", ex ->
                sendJson(ex, "{\"retCd\":200,\"data\":" + readData("tabs.json") + "}")));
        server.createContext("/config/api/v1.0/app/allConfig", on("GET", ex ->
                sendJson(ex, "{\"retCd\":200,\"data\":" + readData("agreement.json") + "}")));
        server.createContext("/fcwx/api/v1.0/wifi/login", on("GET", this::login));
        server.createContext("/media/api/1.0/audio/uploadAndTrans", on("POST", this::upload));
        server.createContext("/files/", on("GET", this::file));
        server.createContext("/alps/fa.sec", on("POST", ex -> {
            ex.getRequestBody().readAllBytes();
            sendJson(ex, "{\"udid\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}");
        }));
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on 127.0.0.1 (port 0: a free one) with the data dir from -Dbackend.data or stubs/server/data. */
    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("backend.data", "stubs/server/data")));
    }

    public static BackendServer start(int port, Path dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL, e.g. "http://127.0.0.1:8080/". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() throws IOException {
        server.stop(0);
        executor.shutdownNow();
        try (var files = Files.list(uploadDir)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.delete(f);
            }
        }
        Files.delete(uploadDir);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println(s.getUrl());
    }

    // ---- endpoints ----

    /** Trades an auth code "<account>.<nonce>" for the account's user info; tokens are fresh per code. */
    private void login(HttpExchange ex) throws IOException {
        String code = query(ex).get("code");
        if (code == null || code.isEmpty()) {
            sendJson(ex, "{\"retCd\":401,\"retMsg\":\"missing auth code\"}");
            return;
        }
        int dot = code.indexOf('.');
        String account = dot > 0 ? code.substring(0, dot) : code;
        String h = sha256(account);
        String mobile = account.matches("1\\d{10}") ? account
                : "1" + String.format("%010d", Long.parseLong(h.substring(0, 12), 16) % 10_000_000_000L);
        sendJson(ex, "{\"retCd\":200,\"data\":{"
                + "\"userId\":\"" + h.substring(0, 16) + "\","
                + "\"uid\":\"" + h.substring(16, 32) + "\","
                + "\"token\":\"" + sha256("token:" + code) + "\","
                + "\"fToken\":\"" + sha256("fToken:" + code) + "\","
                + "\"nickName\":\"用户" + mobile.substring(7) + "\","
                + "\"mobile\":\"" + mobile + "\","
                + "\"mobileName\":\"" + mobile.substring(0, 3) + "****" + mobile.substring(9) + "\","
                + "\"logo\":\"" + baseUrl(ex) + "files/avatar.png\"}}");
    }

    /** Stores the multipart part named "file" and replies with the URL it is served at. */
    private void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (lineEnd <= 0) {
            sendJson(ex, "{\"retCd\":400,\"retMsg\":\"not multipart\"}");
            return;
        }
        // The first line is the delimiter ("--" + boundary); each part is headers, a blank line, content.
        byte[] delimiter = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern fileField = Pattern.compile("\\bname=\"file\"");
        Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
        int partStart = lineEnd + 2;
        int partEnd;
        while ((partEnd = indexOf(body, delimiter, partStart)) >= 0) {
            int headersEnd = indexOf(body, blank, partStart);
            if (headersEnd < 0 || headersEnd > partEnd) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            if (fileField.matcher(headers).find()) {
                Matcher m = fileName.matcher(headers);
                String original = m.find() ? m.group(1) : "";
                int ext = original.lastIndexOf('.');
                String suffix = ext >= 0 ? original.substring(ext).replaceAll("[^A-Za-z0-9.]", "") : "";
                String stored = UUID.randomUUID().toString().replace("-", "") + suffix;
                Files.write(uploadDir.resolve(stored), Arrays.copyOfRange(body, headersEnd + 4, partEnd));
                sendJson(ex, "{\"retCd\":200,\"data\":{\"url\":\"" + baseUrl(ex) + "files/" + stored + "\"}}");
                return;
            }
            partStart = partEnd + delimiter.length + 2;
        }
        sendJson(ex, "{\"retCd\":400,\"retMsg\":\"no file part\"}");
    }

    /** Serves an uploaded file, else one from the data dir's files/; 404 when neither has it. */
    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path f = null;
        if (name.matches("[A-Za-z0-9._-]+") && !name.startsWith(".")) {
            f = Files.isRegularFile(uploadDir.resolve(name)) ? uploadDir.resolve(name) : dataDir.resolve("files").resolve(name);
        }
        if (f == null || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = Files.probeContentType(f);
        send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f));
    }

    // ---- helpers ----

    private interface Endpoint {
        void handle(HttpExchange ex) throws IOException;
    }

    /** Answers 405 to other methods and 500 when the endpoint fails. */
    private static HttpHandler on(String method, Endpoint endpoint) {
        return ex -> {
            try {
                if (!method.equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain", new byte[0]);
                } else {
                    endpoint.handle(ex);
                }
            } catch (IOException | RuntimeException e) {
                if (ex.getResponseCode() == -1) {
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            } finally {
                ex.close();
            }
        };
    }

    private String readData(String name) throws IOException {
        return Files.readString(dataDir.resolve(name)).trim();
    }

    /** The URL the client used to reach this server, from its Host header. */
    private String baseUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
