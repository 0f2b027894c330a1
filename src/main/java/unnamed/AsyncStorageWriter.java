/*
 * Runs a background thread that takes tracking events from a blocking queue and passes each to the
 * subclass's persist. cleanse runs once on that thread before the first event. When the thread is
 * interrupted, whatever is still queued is drained and persisted before the thread ends. The
 * thread starts inside the constructor, so the subclass methods can run before construction
 * returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import tv.teads.sdk.publisher.TeadsLog;

public abstract class AsyncStorageWriter implements Runnable {
    private Thread thread;
    private BlockingQueue<TrackingEvent> queue;

    public AsyncStorageWriter(BlockingQueue<TrackingEvent> writeQueue) {
        this.queue = writeQueue;
        thread = new Thread(this);
        thread.start();
    }

    public boolean isRunning() {
        return (thread != null) ? thread.isAlive() : false;
    }

    public abstract boolean persist(TrackingEvent event);

    public abstract void cleanse();

    public void run() {
        if (queue == null) {
            TeadsLog.e("AsyncStorageWriter", "writer needs a non-null data queue");
            // With a null queue the thread ends at once, and isRunning then reports false.
            return;
        }
        cleanse();

        while (!Thread.currentThread().isInterrupted()) {
            TrackingEvent event;
            try {
                // The 500 ms timeout lets the loop notice an interrupt within half a second even
                // when no events arrive.
                event = queue.poll(500, TimeUnit.MILLISECONDS);
                if (event != null) {
                    boolean success = persist(event);
                    if (!success) {
                        TeadsLog.e("AsyncStorageWriter", "Failed to serialize event to db");
                    }
                }
            } catch (InterruptedException e) {
                // Catching the exception clears the interrupt flag, so it is set again here to
                // make the loop condition stop.
                Thread.currentThread().interrupt();
            }
        }

        // We are being interrupted. Process what's left in the queue.
        if (!queue.isEmpty()) {
            ArrayList<TrackingEvent> remainingEvents = new ArrayList<TrackingEvent>();
            // drainTo moves everything queued at this moment in one call; events added afterwards
            // are not persisted by this thread.
            queue.drainTo(remainingEvents);
            for (TrackingEvent e : remainingEvents) {
                boolean success = persist(e);
                if (!success) {
                    TeadsLog.e("AsyncStorageWriter", "Failed to serialize event to db while flushing the queue");
                }
            }
        }
    }
}
