/*
 * Builds a CacheEntry from request info and JSON, and may throw JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface CacheEntryParser {

    public CacheEntry parse(RequestInfo requestInfo, JSONObject json)
            throws JSONException;
}
