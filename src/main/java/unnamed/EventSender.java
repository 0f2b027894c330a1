/*
 * Delivers stored tracking events over HTTP on one background thread. start opens the store, which
 * starts its writer thread, and then launches the sending loop over the shared priority queue.
 * enqueue passes new events to the store, which persists each one and then puts it on that queue.
 * After each send the row is deleted or marked failed, and failed rows are reloaded onto the queue
 * whenever the loop idles while online.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import tv.teads.sdk.publisher.TeadsLog;

@SuppressLint("UseValueOf")
public class EventSender implements Runnable {

    /**
     * Connection timeout of 6000 ms for each event request.
     */
    private static final Integer CONNECT_TIMEOUT_MS = new Integer(6000);
    Context context;
    private EventStore storage;
    private PriorityBlockingQueue<TrackingEvent> queue;
    /**
     * One slot, matching the loop bound of 1 in isRunning and start, so a single sender thread
     * runs.
     */
    Thread[] senderThreads = new Thread[1];
    private NetworkMonitor networkMonitor;
    private Lock sendLock = new ReentrantLock();

    public EventSender(Context context, EventStore eventsStorage, PriorityBlockingQueue<TrackingEvent> queue, NetworkMonitor networkStatusHelper) {
        this.context = context;
        this.storage = eventsStorage;
        this.queue = queue;
        networkMonitor = networkStatusHelper;
    }

    private void sendEvent(final TrackingEvent event) {
        HttpClient client= new HttpClient();

        boolean success = false;
        try {

            client.setConnectTimeout(CONNECT_TIMEOUT_MS.intValue(), TimeUnit.MILLISECONDS);

            HttpRequest request = new HttpRequest.Builder().url(event.getUrl()).header("User-Agent", DeviceInfo.getUserAgent()).build();

            // Only status 200 counts as delivered; any other code, 204 included, or any exception
            // leads to the retry path.
            success = (client.newCall(request).execute().code() == 200);
        } catch (Exception httpEx) {
            TeadsLog.e("EventsSender", "Failed to send event with ID " + event.getId() + " with URL=" + event.getUrl() + " Message: " + httpEx.getMessage());
        }

        if (success) {
            removeEvent(event);
        } else {
            // Drop the event once it has been retried too many times
            if (event.getRetryCount() + 1 > 5) {
                removeEvent(event);
            } else {
                storage.markFailed(event);
            }
        }
    }

    private void enqueuePendingEvents() {
        // tryLock returns at once if another thread holds the lock, so a concurrent reload is
        // skipped instead of waited for.
        if (sendLock.tryLock()) {
            try {
                for (TrackingEvent e : storage.getPendingEvents()) {
                    // put on an unbounded PriorityBlockingQueue does not wait; reloaded events are
                    // PERSISTENT_QUEUE and sort ahead of realtime ones.
                    queue.put(e);
                }
            } finally {
                sendLock.unlock();
            }
        }
    }

    private boolean isNetworkAvailable() {
        return networkMonitor.isOnline();
    }

    public void processQueue() {
        // Launch sending only if a network is available
        if (isNetworkAvailable()) {
            enqueuePendingEvents();
        }

        // Sending loop
        while (!Thread.currentThread().isInterrupted()) {
            try {
                PerformanceTimer t = PerformanceTimer.start();
                // Waits up to 10 s; a timeout yields null, which triggers the reload of failed
                // events below.
                TrackingEvent event = queue.poll(10000, TimeUnit.MILLISECONDS);
                t.logElapsed("Dequeueing for sending took ");

                // An event taken while offline is not sent and is not put back, but its database
                // row remains.
                if (isNetworkAvailable()) {
                    if (event != null) {
                        t.reset();
                        sendEvent(event);
                        t.logElapsed("Send event took ");
                    } else {
                        // in case pending events from earlier failed to enqueue
                        enqueuePendingEvents();
                    }
                }
            } catch (InterruptedException e) {
                // We should interrupt the thread immediately
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // Handle all other exceptions
                TeadsLog.e("EventsSender", "Exception in events processing loop: " + e.getMessage());
            }
        }

        TeadsLog.d("EventsSender", "Events delivery thread stopped");
    }

    public void enqueue(TrackingEvent event) {
        // The event goes to the store's write queue, and reaches the send queue only after it has
        // been inserted.
        storage.enqueueWrite(event);
    }

    /**
     * Wraps the single event in a list because the store deletes in batches.
     */
    protected void removeEvent(TrackingEvent event) {
        List<TrackingEvent> events = new ArrayList<TrackingEvent>();
        events.add(event);
        storage.deleteEvents(events);
    }

    public boolean isRunning() {
        for (int i = 0; i < 1; i++) {
            if (senderThreads[i] != null && senderThreads[i].isAlive()) {
                return true;
            }
        }
        return false;
    }

    public void start() {
        // The store is opened first so the writer thread and the database exist before any send.
        if (!storage.isOpen()) {
            storage.open();
        }

        // Calling start again while the thread is alive does not start a second one.
        if (!isRunning()) {
            for (int i = 0; i < 1; i++) {
                senderThreads[i] = new Thread(this);
                senderThreads[i].start();
            }
        }
    }

    @Override
    public void run() {
        processQueue();

    }

}
