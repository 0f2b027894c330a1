package unnamed;

/**
 * Response body held by a CacheEntry.
 */
public class ResponseData {
}
