package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common API utility methods
 */
public class ApiHelper {

    public static String parseString(csb elem) {
        try {
            return elem != null && !elem.j() ? elem.c() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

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
        return System.getProperty("news.server.url", "https://api.service.example/it");
    }

    public static void get(Context c, String path, HashMap<String, List<String>> params, final cxe<cse> callback) {
        dat.a(c).b(serverUrl() + String.format("/%s", path))
                .c("Content-Type", "application/json")
                .b((Map)params)
                .b((Map)buildDefaultParams(c)).a()
                .a(new cxe<cse>() {
                    @Override
                    public void a(Exception e, cse result) {
                        Log.d("chiamata generica a", serverUrl() + String.format("/%s", path));
                        for (Map.Entry<String, List<String>> entry : params.entrySet()){
                            // credenziali non scritte nel log
                            boolean secret = "password".equals(entry.getKey()) || "token".equals(entry.getKey());
                            Log.d("param", entry.getKey().toString() + " = " + (secret ? "***" : entry.getValue().toString()));
                        }
                        callback.a(e, result);
                    }
                });
    }

    public static int parseInt(csb elem) {
        if(elem == null || elem.j()) return 0;

        return elem.e();
    }

    public static boolean parseBoolean(csb elem) {
        if(elem == null || elem.j()) return false;

        return elem.f();
    }

    public static long parseLong(csb elem) {
        if(elem == null || elem.j()) return -1;

        //in millisecondi
        return elem.d() * 1000;
    }
}
