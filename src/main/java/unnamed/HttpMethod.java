package unnamed;

/**
 * HTTP method of a BaseRequest.
 */
public enum HttpMethod {

    PUT

}
