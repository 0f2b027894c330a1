// Stand-in for the renamed HTTP client library: real HTTP over HttpURLConnection.
package unnamed;

import java.util.concurrent.TimeUnit;

public class HttpClient {
    int connectTimeoutMs = 10000;
    int readTimeoutMs = 10000;

    public void setConnectTimeout(long timeout, TimeUnit unit) {
        connectTimeoutMs = (int) unit.toMillis(timeout);
    }

    public void setReadTimeout(long timeout, TimeUnit unit) {
        readTimeoutMs = (int) unit.toMillis(timeout);
    }

    /** HttpURLConnection has no write timeout of its own: the read timeout covers the exchange. */
    public void setWriteTimeout(long timeout, TimeUnit unit) {
    }

    public HttpCall newCall(HttpRequest request) {
        return new HttpCall(this, request);
    }
}
