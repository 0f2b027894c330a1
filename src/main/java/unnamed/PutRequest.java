package unnamed;

/**
 * PUT request
 */
public class PutRequest extends BaseRequest {

    /**
     * Creates a new PUT request
     */
    public PutRequest(RequestQueue requestQueue, String requestUrl, String responseType, ResponseListener responseListener) {
        // Fixes only the HTTP method; all other handling lives in BaseRequest.
        super(requestQueue, requestUrl, responseType, responseListener, HttpMethod.PUT);
    }
}
