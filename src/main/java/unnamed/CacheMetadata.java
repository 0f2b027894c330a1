package unnamed;

/**
 * Metadata held by a CacheEntry.
 */
public class CacheMetadata {
}
