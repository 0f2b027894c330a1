package unnamed;

/**
 * Response headers held by a CacheEntry.
 */
public class CacheHeaders {
}
