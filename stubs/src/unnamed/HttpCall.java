// Stand-in for the renamed HTTP client library: one exchange, run at once or on its own thread.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Runs one HTTP exchange over HttpURLConnection, either on the calling thread through execute or
 * on a new thread per enqueue, which sends an IOException from execute or from onResponse to
 * onFailure. cancel sets a flag and disconnects the connection execute stored, so execute throws
 * "Canceled" before sending or wraps the resulting failure.
 */
public class HttpCall {
    private final HttpClient client;
    private final HttpRequest request;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    HttpCall(HttpClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    /** GET without a body, POST with the form body. */
    public HttpResponse execute() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        connection = conn;
        if (cancelled) {
            throw new IOException("Canceled");
        }
        try {
            conn.setConnectTimeout(client.connectTimeoutMs);
            conn.setReadTimeout(client.readTimeoutMs);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                byte[] form = request.body.encoded.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form);
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            return new HttpResponse(code, in == null ? null : readAll(in));
        } catch (IOException e) {
            throw cancelled ? new IOException("Canceled", e) : e;
        } finally {
            conn.disconnect();
        }
    }

    /** Runs the call on a thread of its own and reports to the callback from there. */
    public void enqueue(final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(request, e);
                    return;
                }
                try {
                    callback.onResponse(response);
                } catch (IOException e) {
                    callback.onFailure(request, e);
                }
            }
        }).start();
    }

    /** Cancels the call: a pending exchange ends with an IOException. */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
