package unnamed;

/**
 * Cache options held by a CacheEntry.
 */
public class CacheOptions {
}
