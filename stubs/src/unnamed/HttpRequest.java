// Stand-in for the renamed HTTP client library: a request with its URL, headers and form body.
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    final String url;
    final Map<String, String> headers;
    final RequestParams body;

    HttpRequest(String url, Map<String, String> headers, RequestParams body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private RequestParams body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** A form body: the request becomes a POST. */
        public Builder post(RequestParams body) {
            this.body = body;
            return this;
        }

        /** A null value leaves the header out. */
        public Builder header(String name, String value) {
            if (value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(url, headers, body);
        }
    }
}
