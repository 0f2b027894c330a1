// Stand-in for the ad server and its tracking endpoint: a loopback HTTP server that builds ads from adserver/ads.json.
package unnamed;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * POST /rich/{tag} answers with the ad of that placement, its URLs on this server; GET /media/{file}
 * serves the video; GET /track records each hit and fails the first ones that its fail parameter
 * asks for.
 */
public class AdServer {
    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    private final HttpServer server;
    private final Map<String, Integer> trackCounts = new ConcurrentHashMap<>();
    /** Path and query of each tracking hit, failed ones included, in order of arrival. */
    public final List<String> hits = new CopyOnWriteArrayList<>();
    /** Form fields of each ad request. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    public final String url;

    public AdServer() throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream("/adserver/ads.json")) {
            data = mapper.readTree(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/rich/", this::ad);
        server.createContext("/media/", this::media);
        server.createContext("/track", this::track);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String mediaUrl() {
        return url + "/media/" + data.get("media").get("file").asText();
    }

    public void stop() {
        server.stop(0);
    }

    /** Waits until count hits contain the given text. */
    public boolean awaitHits(String text, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (hits.stream().filter(h -> h.contains(text)).count() < count) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    private void ad(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        requests.add(form);
        String tag = exchange.getRequestURI().getPath().substring("/rich/".length());
        if (!"POST".equals(exchange.getRequestMethod()) || !tag.equals(form.get("tag")) || form.getOrDefault("userId", "").isEmpty()) {
            send(exchange, 400, new byte[0], "text/plain");
            return;
        }
        JsonNode placement = data.get("placements").get(tag);
        ObjectNode ad = mapper.createObjectNode();
        if (placement != null) {
            if (placement.has("delayMs")) {
                try {
                    Thread.sleep(placement.get("delayMs").asLong());
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (placement.has("status")) {
                send(exchange, placement.get("status").asInt(), new byte[0], "text/plain");
                return;
            }
            JsonNode media = data.get("media");
            ad.putObject("media").put("url", mediaUrl()).put("width", media.get("width").asInt())
                    .put("height", media.get("height").asInt()).put("bitrate", media.get("bitrate").asInt())
                    .put("name", media.get("file").asText());
            for (String field : new String[]{"creative", "startMode", "clickMode", "soundMode", "skipDelay"}) {
                if (placement.has(field)) {
                    ad.set(field, placement.get(field));
                }
            }
            if (placement.has("clickUrl")) {
                ad.put("clickUrl", url + placement.get("clickUrl").asText());
            }
            JsonNode fails = placement.path("failFirst");
            ObjectNode tracking = ad.putObject("tracking");
            for (JsonNode event : data.get("events")) {
                String name = event.asText();
                String query = "ev=" + name + "&pid=[PID]&user=" + form.get("userId") + "&at=[POSITION]"
                        + ("error".equals(name) ? "&code=[ERRORCODE]" : "")
                        + (fails.has(name) ? "&fail=" + fails.get(name).asInt() : "");
                tracking.putArray(name).add(url + "/track?" + query);
            }
        }
        send(exchange, 200, mapper.writeValueAsBytes(ad), "application/json");
    }

    private void media(HttpExchange exchange) throws IOException {
        try (InputStream in = AdServer.class.getResourceAsStream("/adserver/" + exchange.getRequestURI().getPath().substring("/media/".length()))) {
            if (in == null) {
                send(exchange, 404, new byte[0], "text/plain");
            } else {
                send(exchange, 200, in.readAllBytes(), "video/mp4");
            }
        }
    }

    private void track(HttpExchange exchange) throws IOException {
        String hit = exchange.getRequestURI().toString();
        hits.add(hit);
        int count = trackCounts.merge(hit, 1, Integer::sum);
        String query = exchange.getRequestURI().getQuery();
        int fails = 0;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("fail=")) {
                fails = Integer.parseInt(pair.substring(5));
            }
        }
        send(exchange, count <= fails ? 503 : 200, new byte[0], "text/plain");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
