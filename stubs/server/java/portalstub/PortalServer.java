// Local stand-in for the consumer-portal server: HTTP on 127.0.0.1 that answers every path under /api/ and
// /api/u/{UTILITY_CODE}/ from Store, and serves the files (logos, photos, PDFs) and e-mail links it hands out.
package portalstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
    private static final Pattern SCOPED = Pattern.compile("u/(\\d+)/(.*)");
    private static final String JSON = "application/json; charset=utf-8";
    private final Store store;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;

    public PortalServer(Path seedJson, Path outboxFile) {
        store = new Store(seedJson, outboxFile);
    }

    /** Listens on 127.0.0.1 only; port 0 takes a free port. */
    public void start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/api/", this::handle);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = 8080;
        Path seed = Paths.get("stubs/server/seed.json");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--seed")) seed = Paths.get(args[i + 1]);
        }
        PortalServer server = new PortalServer(seed, Paths.get("target/portal-outbox.txt"));
        server.start(port);
        System.out.println("Consumer-portal stand-in at " + server.baseUrl() + " (outbox target/portal-outbox.txt)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            Integer scope = null;
            Matcher m = SCOPED.matcher(path);
            if (m.matches()) {
                scope = Integer.valueOf(m.group(1));
                path = m.group(2);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/api/";
            byte[] body = ex.getRequestBody().readAllBytes();
            if (ex.getRequestMethod().equals("GET")) {
                if (path.startsWith("verify-email/")) {
                    send(ex, 200, "text/plain; charset=utf-8", store.openEmailLink(path.substring(13)).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] file = path.startsWith("files/") ? store.file(path.substring(6)) : null;
                if (file != null) {
                    send(ex, 200, Images.contentType(file), file);
                    return;
                }
            } else if (ex.getRequestMethod().equals("POST")) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                boolean multipart = type != null && type.toLowerCase().startsWith("multipart/");
                Store.Req q = new Store.Req(base, scope, bearer(ex.getRequestHeaders().getFirst("Authorization")),
                        multipart ? new JsonObject() : json(body), multipart ? filePart(body, type) : null);
                Map<String, Object> answer = store.call(path, q);
                if (answer != null) {
                    if (q.tokenOut != null) ex.getResponseHeaders().set("Authorization", q.tokenOut);
                    send(ex, 200, JSON, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(ex, 404, JSON, "{\"IS_ERROR\":true,\"ERROR_MESSAGE\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, JSON, "{\"IS_ERROR\":true,\"ERROR_MESSAGE\":\"Something went wrong on the server\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** The raw token: trimmed, every leading "Bearer " removed; null when absent, empty or "null". */
    private static String bearer(String header) {
        String t = header == null ? "" : header.trim();
        while (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
        return t.isEmpty() || t.equals("null") ? null : t;
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    /** The content of the first multipart part that has a filename, else of the first part. */
    private static byte[] filePart(byte[] body, String contentType) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!b.find()) return null;
        String first = null;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            if (part.substring(0, split).contains("filename=")) return content.getBytes(StandardCharsets.ISO_8859_1);
            if (first == null) first = content;
        }
        return first == null ? null : first.getBytes(StandardCharsets.ISO_8859_1);
    }
}
