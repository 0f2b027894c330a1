package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the push service client, one per API key: keeps the device token and the topics it
 * is subscribed to. Each call answers on the main looper, false while the device is offline.
 */
public class PushManager {
    private static final Map<String, PushManager> instances = new HashMap<>();
    public final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());
    String token;

    public static synchronized PushManager getInstance(String apiKey) {
        if (!instances.containsKey(apiKey)) {
            instances.put(apiKey, new PushManager());
        }
        return instances.get(apiKey);
    }

    public void register(Context context, String token) {
        this.token = token;
    }

    public void register(Context context, cxe<Boolean> callback) {
        dat.onMain(callback, null, online(context) && token != null && !token.isEmpty());
    }

    public void subscribeTopic(Context context, String topic, cxe<Boolean> callback) {
        boolean online = online(context);
        if (online) {
            topics.add(topic);
        }
        dat.onMain(callback, null, online);
    }

    public void subscribeTopic(Context context, String topic, final ResultCallback<Boolean> callback) {
        subscribeTopic(context, topic, answer(callback));
    }

    public void unsubscribeTopic(Context context, String topic, final ResultCallback<Boolean> callback) {
        boolean online = online(context);
        if (online) {
            topics.remove(topic);
        }
        dat.onMain(answer(callback), null, online);
    }

    private static cxe<Boolean> answer(final ResultCallback<Boolean> callback) {
        return new cxe<Boolean>() {
            @Override
            public void a(Exception e, Boolean result) {
                callback.onResult(e, result);
            }
        };
    }

    private static boolean online(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
