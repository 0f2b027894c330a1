// Stand-in for the renamed HTTP client library: a form-encoded request body.
package unnamed;

public class RequestParams {
    final String encoded;

    RequestParams(String encoded) {
        this.encoded = encoded;
    }

    @Override
    public String toString() {
        return encoded;
    }
}
