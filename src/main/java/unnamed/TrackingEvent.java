/*
 * Holds one tracking request: its URL, row id, dates, retry count, send state and the queue type
 * that orders it in the priority send queue.
 */
package unnamed;

import java.util.Date;

public class TrackingEvent implements Comparable {
    /**
     * Ordinals are stored in the state column; ERROR is 0, matching the column default and the
     * pending-events query.
     */
    public enum EventState {ERROR, SENDING_FIRST_TIME}

    ;
    public enum QueueType {PERSISTENT_QUEUE, REALTIME_QUEUE}

    ;
    /**
     * Stays -1 until storeEvent assigns the inserted row id.
     */
    private long id = -1;
    private Date creationDate;
    private String url;
    private int retryCount;
    private Date lastSendingDate;
    private EventState state;
    private QueueType queueType = QueueType.REALTIME_QUEUE;

    /**
     * Used when rebuilding events from database rows; url is set afterwards by the caller.
     */
    public TrackingEvent(final QueueType queueType) {
        state = EventState.SENDING_FIRST_TIME;
        creationDate = new Date();
        // Epoch 0 marks an event that has not been sent yet.
        lastSendingDate = new Date(0);
        retryCount = 0;
        this.queueType = queueType;

    }

    /**
     * Leaves queueType at its default of REALTIME_QUEUE.
     */
    public TrackingEvent(final String pUrl) {
        state = EventState.SENDING_FIRST_TIME;
        url = pUrl;
        creationDate = new Date();
        lastSendingDate = new Date(0);
        retryCount = 0;
    }

    public int compareQueue(final TrackingEvent event) {
        // PERSISTENT_QUEUE (0) against REALTIME_QUEUE (1) gives -1, so persistent events leave the
        // priority queue first. Two events of the same type compare as equal, so their order is
        // not fixed.
        return this.queueType.ordinal() - event.queueType.ordinal();
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    public void setId(final long id) {
        this.id = id;

    }

    public void setState(final EventState state) {
        this.state = state;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getLastSendingDate() {
        return lastSendingDate;
    }

    public void setLastSendingDate(final Date lastSendingDate) {
        this.lastSendingDate = lastSendingDate;
    }

    @Override
    public int compareTo(final Object another) {
        // Casting throws ClassCastException when the argument is not a TrackingEvent.
        return this.compareQueue((TrackingEvent) another);
    }

    public String getUrl() {
        return url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getId() {
        return id;
    }

    public EventState getState() {
        return state;
    }
}
