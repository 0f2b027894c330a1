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

    /** Builder in the short names: a(url), a(body), a(name, value), b() builds. */
    public static class HttpRequestBuilder {
        private final Builder builder = new Builder();

        public HttpRequestBuilder a(String url) {
            builder.url(url);
            return this;
        }

        public HttpRequestBuilder a(RequestParams body) {
            builder.body = body;
            return this;
        }

        public HttpRequestBuilder a(String name, String value) {
            builder.header(name, value);
            return this;
        }

        public HttpRequest b() {
            return builder.build();
        }
    }

    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private RequestParams body;

        public Builder url(String url) {
            this.url = url;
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
