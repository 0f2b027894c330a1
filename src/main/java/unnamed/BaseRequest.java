/*
 * Bundles what one HTTP call needs into final fields that are fixed at construction. The fields
 * are package-private, so code in the same package reads them directly, and the constructor does
 * not check any of them for null.
 */
package unnamed;

/**
 * An HTTP request: its queue, URL, expected response type, listener and method.
 */
public class BaseRequest {

    final RequestQueue requestQueue;

    final String requestUrl;

    final String responseType;

    final ResponseListener responseListener;

    final HttpMethod method;

    public BaseRequest(RequestQueue requestQueue, String requestUrl, String responseType,
                       ResponseListener responseListener, HttpMethod method) {
        this.requestQueue = requestQueue;
        this.requestUrl = requestUrl;
        this.responseType = responseType;
        this.responseListener = responseListener;
        this.method = method;
    }
}
