package unnamed;

/**
 * Queue that a BaseRequest belongs to.
 */
public class RequestQueue {
}
