package servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the news server: every path NewsApi calls, answered on 127.0.0.1 from news.json and
 * the images beside it. It filters and pages the news, and keeps posted comments, users and GDPR
 * consents in memory. Every request path is recorded in hits.
 */
public class NewsServer {
    private final HttpServer http;
    private final JsonObject data;
    /** The base URL, to be given to the app as the system property news.server.url. */
    public final String url;
    public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    /** Routes and images answered late, in ms: each request has its own thread, so the others answer first. */
    public final Map<String, Integer> delays = new ConcurrentHashMap<>();
    private final ExecutorService threads = Executors.newCachedThreadPool();

    public NewsServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/it";
        String text = new String(read("news.json"), StandardCharsets.UTF_8).replace("${base}", url);
        data = JsonParser.parseString(text).getAsJsonObject();
        http.createContext("/", this::handle);
        http.setExecutor(threads);
        http.start();
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.add(exchange.getRequestURI().toString());
        byte[] body;
        String type = "application/json";
        int status = 200;
        String route = path.substring(path.lastIndexOf('/') + 1);
        try {
            Thread.sleep(delays.getOrDefault(route, 0));
        } catch (InterruptedException e) {
            return;
        }
        if (path.contains("/img/")) {
            body = read("img/" + route);
            type = "image/png";
        } else {
            JsonObject answer = answer(route, params(exchange));
            if (answer == null) {
                status = 404;
                answer = new JsonObject();
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject answer(String route, Map<String, String> p) {
        JsonObject user = find("utenti", "id", p.get("utente_id"));
        switch (route) {
            case "banner":
            case "settings":
            case "categorie":
            case "apps":
                return success(true, data.get(route));
            case "news":
                return success(true, news(p));
            case "dettaglio_news": {
                JsonObject news = find("news", "id", p.get("news_id"));
                JsonArray list = new JsonArray();
                if (news != null) {
                    list.add(news);
                }
                return success(news != null, list);
            }
            case "commenti": {
                JsonArray list = new JsonArray();
                for (JsonElement comment : data.getAsJsonArray("commenti")) {
                    if (comment.getAsJsonObject().get("news_id").getAsString().equals(p.get("news_id"))) {
                        list.add(comment);
                    }
                }
                return success(true, list);
            }
            case "add_commento": {
                String text = p.get("testo");
                if (user == null || text == null || text.isEmpty()) {
                    return success(false, null);
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("id", data.getAsJsonArray("commenti").size() + 1);
                comment.addProperty("news_id", Integer.parseInt(p.get("news_id")));
                comment.add("nome", user.get("nome"));
                comment.add("cognome", user.get("cognome"));
                comment.addProperty("url", url + "/img/avatar.png");
                comment.addProperty("testo", text);
                comment.addProperty("data_inserimento", System.currentTimeMillis() / 1000);
                data.getAsJsonArray("commenti").add(comment);
                return success(true, null);
            }
            case "login": {
                JsonObject found = find("utenti", "email", p.get("email"));
                boolean ok = found != null && found.get("password").getAsString().equals(p.get("password"));
                return success(ok, ok ? login(found) : null);
            }
            case "fb_login": {
                JsonObject found = find("utenti", "email", p.get("email"));
                if (found == null) {
                    found = addUser(p);
                }
                if ("true".equals(p.get("gdpr_agree"))) {
                    found.addProperty("data_consenso_gdpr", today());
                }
                return success(true, login(found));
            }
            case "signup": {
                if (find("utenti", "email", p.get("email")) != null || find("utenti", "username", p.get("username")) != null) {
                    JsonObject refused = success(false, null);
                    refused.addProperty("message", "Utente già registrato");
                    return refused;
                }
                addUser(p);
                return success(true, null);
            }
            case "gdpr_agree":
                if (user != null) {
                    user.addProperty("data_consenso_gdpr", today());
                }
                return success(user != null, null);
            default:
                // a tracking pixel (pixel/<news id>): nothing to answer but success
                return route.matches("\\d+") ? success(true, null) : null;
        }
    }

    private JsonArray news(Map<String, String> p) {
        String category = p.get("categoria_id");
        String like = p.get("like") == null ? null : p.get("like").toLowerCase(Locale.ROOT);
        boolean important = "1".equals(p.get("important"));
        int offset = p.get("offset") == null ? 0 : Integer.parseInt(p.get("offset"));
        int limit = p.get("limit") == null ? 24 : Integer.parseInt(p.get("limit"));
        JsonArray page = new JsonArray();
        int matched = 0;
        for (JsonElement element : data.getAsJsonArray("news")) {
            JsonObject news = element.getAsJsonObject();
            if ((category != null && !news.get("categoria_id").getAsString().equals(category))
                    || (important && !news.get("important").getAsBoolean())
                    || (like != null && !(news.get("titolo").getAsString() + " " + news.get("testo").getAsString()).toLowerCase(Locale.ROOT).contains(like))) {
                continue;
            }
            if (matched++ >= offset && page.size() < limit) {
                JsonObject listed = news.deepCopy();
                listed.remove("gallery");
                page.add(listed);
            }
        }
        return page;
    }

    private JsonObject login(JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.add("id", user.get("id"));
        answer.add("data_consenso_gdpr", user.has("data_consenso_gdpr") ? user.get("data_consenso_gdpr") : JsonNull.INSTANCE);
        return answer;
    }

    private JsonObject addUser(Map<String, String> p) {
        JsonObject user = new JsonObject();
        JsonArray users = data.getAsJsonArray("utenti");
        user.addProperty("id", users.size() + 1);
        for (String key : new String[]{"username", "email", "password", "nome", "cognome"}) {
            user.addProperty(key, p.get(key) == null ? "" : p.get(key));
        }
        user.addProperty("data_consenso_gdpr", "true".equals(p.get("gdpr_agree")) ? today() : null);
        users.add(user);
        return user;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement element : data.getAsJsonArray(table)) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (value != null && field != null && !field.isJsonNull() && field.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject success(boolean success, JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        if (payload != null) {
            answer.add("data", payload);
        }
        return answer;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String source : new String[]{query, form}) {
            if (source == null || source.isEmpty()) {
                continue;
            }
            for (String pair : source.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = NewsServer.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("no " + resource);
            }
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
