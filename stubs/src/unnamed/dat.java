package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the obfuscated Ion client: a GET with the parameters in the query string on a worker
 * thread, the body parsed as a JSON object by Gson, the callback run on the main looper. Images go
 * through dgq.
 */
public class dat {
    static final ExecutorService worker = Executors.newCachedThreadPool();

    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, List<String>> params = new LinkedHashMap<>();

    public static dat a(Context context) {
        return new dat();
    }

    public static dbw.b.a a(ImageView view) {
        return new dbw.b.a(view);
    }

    public dat b(String url) {
        this.url = url;
        return this;
    }

    public dat c(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public dat b(Map<String, List<String>> more) {
        params.putAll(more);
        return this;
    }

    /** The call's result as a JSON object. */
    public dat a() {
        return this;
    }

    public void a(final cxe<cse> callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                cse result = null;
                Exception error = null;
                try {
                    result = new cse(JsonParser.parseString(new String(fetch(), "UTF-8")).getAsJsonObject());
                } catch (Exception e) {
                    error = e;
                }
                onMain(callback, error, result);
            }
        });
    }

    /** The call's result wrapped as a response. */
    public Response n() {
        return new Response();
    }

    public class Response {
        public void a(final cxe<dbh<cse>> callback) {
            dat.this.a(new cxe<cse>() {
                @Override
                public void a(Exception e, cse result) {
                    callback.a(e, e == null ? new dbh<cse>(result) : null);
                }
            });
        }
    }

    static <T> void onMain(final cxe<T> callback, final Exception error, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(error, result);
            }
        });
    }

    byte[] fetch() throws IOException {
        StringBuilder query = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                query.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
                separator = '&';
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        int status = connection.getResponseCode();
        if (status >= 400) {
            throw new IOException("HTTP " + status + " for " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
