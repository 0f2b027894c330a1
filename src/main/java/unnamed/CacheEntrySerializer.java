/*
 * Contract that turns one CacheRecord into a JSON object.
 */
package unnamed;

import org.json.JSONObject;

public interface CacheEntrySerializer {

    public JSONObject serialize(CacheRecord cacheRecord);
}
