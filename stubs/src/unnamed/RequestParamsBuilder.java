// Stand-in for the renamed HTTP client library: builds a form-encoded body.
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParamsBuilder {
    private final StringBuilder form = new StringBuilder();

    /** Adds one field; a null value is sent empty. */
    public RequestParamsBuilder add(String name, String value) {
        if (form.length() > 0) {
            form.append('&');
        }
        form.append(encode(name)).append('=').append(encode(value == null ? "" : value));
        return this;
    }

    public RequestParams build() {
        return new RequestParams(form.toString());
    }

    @Override
    public String toString() {
        return form.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
