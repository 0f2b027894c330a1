/*
 * Reports connectivity from the system ConnectivityManager: offline only when there is no active
 * network or it is not connected, and online when the query throws.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class DefaultNetworkMonitor implements NetworkMonitor {
    private Context context;
    private ConnectivityManager connectivityManager;

    public DefaultNetworkMonitor(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean isOnline() {
        // Starting from true makes the exception path report online.
        boolean online = true;

        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                online = false;
            }
        } catch (Exception e) {
            // Assume we are online
            Log.w("DefaultNetworkMonitor", "Exception in getNetworkInfo - assuming ONLINE.");
        }
        return online;
    }
}
