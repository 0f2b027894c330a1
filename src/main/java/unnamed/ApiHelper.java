/*
 * Static helpers shared by the news API calls. get sends a GET request to the server base URL plus
 * a path, merging the caller's query parameters with fixed device parameters, logs the call and
 * passes the JSON result to the caller's callback. The parse methods turn possibly missing JSON
 * values into fixed defaults.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common API utility methods
 */
public class ApiHelper {

    /**
     * Returns "" for a missing or JSON null element, and also when getAsString throws, for example
     * on an object or array, so callers never get null.
     */
    public static String parseString(JsonElement elem) {
        try {
            return elem != null && !elem.isJsonNull() ? elem.getAsString() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Fixed parameters added to every request: app and device ids from string resources, the OS
     * name and API version 2. A new map is built on each call.
     */
    private static Map<String, List<String>> buildDefaultParams(Context c) {
        Map<String, List<String>> params = new HashMap<>();
        params.put("app_id", Arrays.asList(c.getString(R.string.app_id)));
        params.put("device_id", Arrays.asList(c.getString(R.string.device_id)));
        params.put("device_os", Arrays.asList("android"));
        params.put("v", Arrays.asList("2"));

        return params;
    }

    /** The news server; the system property news.server.url replaces it. */
    static String serverUrl() {
        // Read on every call, so a property set at runtime applies to the next request.
        return System.getProperty("news.server.url", "https://api.service.example/it");
    }

    /**
     * Caller params are added before the defaults. Only the caller's params are logged, with
     * password and token values shown as ***. The wrapped callback passes e and result on
     * unchanged.
     */
    public static void get(Context c, String path, Map<String, List<String>> params, final FutureCallback<JsonObject> callback) {
        Ion.with(c).load(serverUrl() + String.format("/%s", path))
                .setHeader("Content-Type", "application/json")
                .addQueries(params)
                .addQueries(buildDefaultParams(c)).asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        Log.d("chiamata generica a", serverUrl() + String.format("/%s", path));
                        for (Map.Entry<String, List<String>> entry : params.entrySet()){
                            // credenziali non scritte nel log
                            boolean secret = "password".equals(entry.getKey()) || "token".equals(entry.getKey());
                            Log.d("param", entry.getKey() + " = " + (secret ? "***" : entry.getValue().toString()));
                        }
                        callback.onCompleted(e, result);
                    }
                });
    }

    /**
     * Missing or null gives 0; unlike parseString, a value that is not numeric is not caught.
     */
    public static int parseInt(JsonElement elem) {
        if(elem == null || elem.isJsonNull()) return 0;

        return elem.getAsInt();
    }

    public static boolean parseBoolean(JsonElement elem) {
        if(elem == null || elem.isJsonNull()) return false;

        return elem.getAsBoolean();
    }

    /**
     * Missing or null gives -1; a seconds value such as 1500 becomes 1500000.
     */
    public static long parseLong(JsonElement elem) {
        if(elem == null || elem.isJsonNull()) return -1;

        //in millisecondi
        return elem.getAsLong() * 1000;
    }
}
