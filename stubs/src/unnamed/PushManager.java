/*
 * getInstance keeps one instance per API key in a static map. register with a token only stores
 * it, while register with a callback reports true only when online with a non-empty token. Topics
 * change only while online, and each topic callback gets the online state.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.async.future.FutureCallback;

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

    public void register(Context context, FutureCallback<Boolean> callback) {
        onMain(callback, null, online(context) && token != null && !token.isEmpty());
    }

    public void subscribeTopic(Context context, String topic, FutureCallback<Boolean> callback) {
        boolean online = online(context);
        if (online) {
            topics.add(topic);
        }
        onMain(callback, null, online);
    }

    public void subscribeTopic(Context context, String topic, final ResultCallback<Boolean> callback) {
        subscribeTopic(context, topic, answer(callback));
    }

    public void unsubscribeTopic(Context context, String topic, final ResultCallback<Boolean> callback) {
        boolean online = online(context);
        if (online) {
            topics.remove(topic);
        }
        onMain(answer(callback), null, online);
    }

    private static FutureCallback<Boolean> answer(final ResultCallback<Boolean> callback) {
        return new FutureCallback<Boolean>() {
            @Override
            public void onCompleted(Exception e, Boolean result) {
                callback.onResult(e, result);
            }
        };
    }

    private static void onMain(final FutureCallback<Boolean> callback, final Exception error, final Boolean result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(error, result);
            }
        });
    }

    private static boolean online(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
