package tv.teads.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the screen from its creation until release: the listener suspends the ad when the
 * screen goes off and checks it again when the user is back.
 */
public class VisibilityMonitor {

    public interface Listener {
        void onRefresh();

        void onSuspend();
    }

    private final Context context;
    private BroadcastReceiver receiver;

    public VisibilityMonitor(Context context, final Listener listener) {
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    listener.onSuspend();
                } else {
                    listener.onRefresh();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    public void release() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
