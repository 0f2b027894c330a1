/*
 * Checks that a cache entry built with expiry time 1000 is still fresh at 999 and at 1000 itself,
 * and counts as expired only from 1001.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CacheEntryTest {

    @Test
    public void expiresOnlyAfterItsExpiryTime() {
        CacheEntry entry = new CacheEntry(1000L, new ResponseData(), new CacheHeaders(), new CacheMetadata(),
                new CacheOptions(), new CacheKey(), new ResponseParser(), 1, 10);

        assertFalse(entry.isExpired(999L));
        assertFalse(entry.isExpired(1000L));
        assertTrue(entry.isExpired(1001L));
    }
}
