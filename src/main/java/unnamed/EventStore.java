/*
 * Persistence contract the sender relies on: queue writes, list failed events, mark failures and
 * delete sent rows.
 */
package unnamed;

import java.util.List;

public interface EventStore {

    int deleteEvents(List<TrackingEvent> events);

    List<TrackingEvent> getPendingEvents();

    void enqueueWrite(TrackingEvent event);

    int markFailed(TrackingEvent event);

    void open();

    boolean isOpen();

}
