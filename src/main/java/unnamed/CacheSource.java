/*
 * Supplies cache entries: a default one, or one chosen per CacheMode.
 */
package unnamed;

public interface CacheSource {

    CacheEntry getDefaultEntry();

    CacheEntry getEntry(CacheMode cacheMode);
}
