package unnamed;

/**
 * The request that CacheEntryParser builds a CacheEntry for.
 */
public class RequestInfo {
}
