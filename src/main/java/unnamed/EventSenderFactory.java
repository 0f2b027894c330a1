/*
 * Wires one unbounded priority queue between EventsStorage, which fills it after each insert, and
 * EventSender, which drains it, and adds a connectivity monitor.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.PriorityBlockingQueue;

public class EventSenderFactory {
    public static EventSender createEventSender(Context context) {
        PriorityBlockingQueue sendQueue = new PriorityBlockingQueue();
        NetworkMonitor networkMonitor = new DefaultNetworkMonitor(context);
        return new EventSender(context, new EventsStorage(context, sendQueue), sendQueue, networkMonitor);
    }
}
