package unnamed;

/**
 * Key of a CacheEntry.
 */
public class CacheKey {
}
