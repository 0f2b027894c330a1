package unnamed;

/**
 * Receives the response of a BaseRequest.
 */
public interface ResponseListener {
}
