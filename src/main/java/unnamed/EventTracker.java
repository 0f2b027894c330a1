/*
 * Lazily creates one tracker per process, wrapping an event sender built by the factory. track
 * hands events to the sender's store, and start launches delivery. Events tracked before start
 * wait in the store's in-memory write queue.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import tv.teads.sdk.publisher.TeadsLog;

/**
 * EventTracker
 * <p/>
 * Singleton facade over the event sending machinery.
 */
public class EventTracker {

    private static Object lock = new Object();
    private static EventTracker instance = null;
    private EventSender sender;
    private Context context;

    private EventTracker(final Context c) {
        context = c;
        sender = EventSenderFactory.createEventSender(c);
    }

    public static EventTracker getInstance(Context context) {
        synchronized (lock) {
            // An Activity is swapped for the application context so the singleton does not keep
            // the Activity. Only the context from the first call is used; later contexts are
            // ignored.
            if (context instanceof Activity) {
                try {
                    context = ((Activity) context).getApplication().getApplicationContext();
                } catch (Exception e) {
                    TeadsLog.w("EventTracker", "Use Application Context not Activity Context");
                }
            }
            if (instance == null) {
                instance = new EventTracker(context);
            }
        }

        return instance;
    }

    public void start() {
        sender.start();
    }

    public void track(final TrackingEvent event) {
        sender.enqueue(event);
    }
}
