package unnamed;

/**
 * What CacheEntrySerializer turns into JSON.
 */
public class CacheRecord {
}
