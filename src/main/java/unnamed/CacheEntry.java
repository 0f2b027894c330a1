/*
 * Holds one cached response together with its key, headers, metadata, options, parser, priority
 * and byte size; every field is final and set once by the constructor.
 */
package unnamed;

public class CacheEntry {
    public final CacheKey key;

    public final long expiryTime;

    public final ResponseData data;

    public final CacheHeaders headers;

    public final CacheMetadata metadata;

    public final CacheOptions options;

    public final int priority;

    public final int sizeBytes;

    public final ResponseParser parser;

    public CacheEntry(long expiryTime, ResponseData data, CacheHeaders headers, CacheMetadata metadata, CacheOptions options, CacheKey key, ResponseParser parser, int priority, int sizeBytes) {
        this.expiryTime = expiryTime;
        this.data = data;
        this.headers = headers;
        this.metadata = metadata;
        this.options = options;
        this.priority = priority;
        this.sizeBytes = sizeBytes;
        this.key = key;
        this.parser = parser;
    }

    /**
     * Returns whether the expiry time lies before the given time.
     */
    public boolean isExpired(long time) {
        // The comparison is strict, so an entry with expiry 100 checked at time 100 is still live.
        return expiryTime < time;
    }
}
