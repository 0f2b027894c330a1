// Stand-in for the renamed HTTP client library: real HTTP over HttpURLConnection.
package unnamed;

import java.util.concurrent.TimeUnit;

public class HttpClient {
    int connectTimeoutMs = 10000;
    int readTimeoutMs = 10000;

    /** Connect timeout. */
    public void a(long timeout, TimeUnit unit) {
        setConnectTimeout(timeout, unit);
    }

    /** Read timeout. */
    public void b(long timeout, TimeUnit unit) {
        readTimeoutMs = (int) unit.toMillis(timeout);
    }

    /** Write timeout: HttpURLConnection has none of its own, the read timeout covers the exchange. */
    public void c(long timeout, TimeUnit unit) {
    }

    public void setConnectTimeout(long timeout, TimeUnit unit) {
        connectTimeoutMs = (int) unit.toMillis(timeout);
    }

    public HttpCall a(HttpRequest request) {
        return newCall(request);
    }

    public HttpCall newCall(HttpRequest request) {
        return new HttpCall(this, request);
    }
}
