package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CacheEntryTest {

    @Test
    public void expiresOnlyAfterItsExpiryTime() {
        CacheKey key = new CacheKey();
        ResponseData data = new ResponseData();
        CacheEntry entry = new CacheEntry(1000L, data, new CacheHeaders(), new CacheMetadata(),
                new CacheOptions(), key, new ResponseParser(), 1, 10);

        assertSame(key, entry.key);
        assertSame(data, entry.data);
        assertFalse(entry.isExpired(999L));
        assertFalse(entry.isExpired(1000L));
        assertTrue(entry.isExpired(1001L));
    }
}
