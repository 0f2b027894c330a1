/*
 * Backs the event pipeline with the SQLite events table. enqueueWrite feeds an in-memory queue
 * that the writer thread created by open drains; the writer inserts each event and only then puts
 * it on the shared send queue. When the writer starts, every row is reset to the failed state, so
 * getPendingEvents hands it back for sending. Database calls are made under dbLock, and each
 * method does nothing and returns 0, an empty list or false when open never obtained a database.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

import tv.teads.sdk.publisher.TeadsLog;

public class EventsStorage implements EventStore {
    private SQLiteDatabase database;
    AsyncStorageWriter writerThread;
    Context context;
    /**
     * Unbounded LinkedBlockingQueue, so enqueueWrite never waits for room.
     */
    BlockingQueue<TrackingEvent> writeQueue = new LinkedBlockingQueue<TrackingEvent>();
    PriorityBlockingQueue<TrackingEvent> sendQueue;
    private EventsDbHelper dbHelper;
    private final Object dbLock = new Object();

    public EventsStorage(Context context, PriorityBlockingQueue<TrackingEvent> queue) {
        this.context = context;
        sendQueue = queue;
        dbHelper = new EventsDbHelper(context);
    }

    public int deleteEvents(final List<TrackingEvent> events) {
        int affected = 0;
        if (database != null) {
            int len = events.size();
            // For events with ids 4, 7 and 9 the clause becomes " _id in (?,?,?)" with arguments
            // "4", "7" and "9".
            StringBuilder whereClause = new StringBuilder(" _id in (");
            String[] whereClauseArgs = new String[len];
            int i = 0;
            for (TrackingEvent e : events) {
                whereClauseArgs[i] = Long.valueOf(e.getId()).toString();
                whereClause.append('?');
                if (i < len - 1) {
                    whereClause.append(',');
                }
                i++;
            }
            whereClause.append(')');
            synchronized (dbLock) {
                affected = database.delete("events", whereClause.toString(), whereClauseArgs);
            }
        }
        return affected;
    }

    public List<TrackingEvent> getPendingEvents() {
        List<TrackingEvent> events = new ArrayList<TrackingEvent>();
        if (database != null) {
            String[] columns = new String[]{"_id", "creationDate", "url", "lastSending", "retryCount", "state"};
            Cursor cursor = null;
            try {
                PerformanceTimer t = PerformanceTimer.start();
                synchronized (dbLock) {
                    // The distinct query returns only rows whose state is ERROR (ordinal 0), the
                    // rows marked failed or reset by cleanse.
                    cursor = database.query(true, "events", columns, "state = " + TrackingEvent.EventState.ERROR.ordinal(), null, null, null, null, null);
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Loaded events are PERSISTENT_QUEUE, so they come out of the send queue
                        // before realtime events.
                        TrackingEvent event = new TrackingEvent(TrackingEvent.QueueType.PERSISTENT_QUEUE);
                        event.setCreationDate(new Date(cursor.getLong(cursor.getColumnIndex("creationDate"))));
                        event.setRetryCount(cursor.getInt(cursor.getColumnIndex("retryCount")));
                        event.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        event.setLastSendingDate(new Date(cursor.getLong(cursor.getColumnIndex("lastSending"))));
                        event.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        // With the state filter above, every loaded row maps to ERROR here.
                        event.setState(cursor.getInt(cursor.getColumnIndex("state")) == 0 ? TrackingEvent.EventState.ERROR : TrackingEvent.EventState.SENDING_FIRST_TIME);
                        events.add(event);
                        cursor.moveToNext();
                    }
                }
                t.logElapsed("syncGetPendingEvents took ");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return events;
    }

    public void enqueueWrite(final TrackingEvent event) {
        try {
            writeQueue.put(event);
        } catch (InterruptedException e) {
            TeadsLog.e("EventsStorage", "Exception while enqueueing write operation: " + e.getMessage());
            // On interruption the event is not queued; the flag is restored for the caller.
            Thread.currentThread().interrupt();
        }
    }

    public int markAllFailed() {
        int affected = 0;
        if (database != null) {
            synchronized (dbLock) {
                ContentValues args = new ContentValues();
                args.put("state", TrackingEvent.EventState.ERROR.ordinal());
                // A null where clause updates every row in the table.
                affected = database.update("events", args, null, null);
            }
        }
        return affected;
    }

    public boolean storeEvent(final TrackingEvent event) {
        boolean success = false;
        if (database != null) {
            ContentValues args = new ContentValues();
            args.put("creationDate", event.getCreationDate().getTime());
            args.put("retryCount", event.getRetryCount());
            Date last = event.getLastSendingDate();
            // A null last-sending date leaves the column at its default of 0.
            if (last != null) {
                args.put("lastSending", last.getTime());
            }
            args.put("url", event.getUrl());
            args.put("state", event.getState().ordinal());

            synchronized (dbLock) {
                // Insert and update the in-memory event
                PerformanceTimer t = PerformanceTimer.start();
                long rowID = database.insert("events", null, args);
                t.logElapsed("syncStoreEvent took ");
                // insert returns -1 on failure; the id is set either way, and markFailed later
                // skips an id of -1.
                event.setId(rowID);
                success = (rowID > -1);
            }
        }
        return success;
    }

    public int markFailed(TrackingEvent event) {
        int affected = 0;
        // An id of -1 means the event was never inserted, so there is no row to update.
        if (database != null && event.getId() != -1) {
            Long rowId = new Long(event.getId());
            event.setState(TrackingEvent.EventState.ERROR);
            // The in-memory event is updated too, so the sender's next retry check sees the new
            // count.
            event.setRetryCount(event.getRetryCount() + 1);
            event.setLastSendingDate(new Date());

            ContentValues args = new ContentValues();
            args.put("retryCount", event.getRetryCount());
            Date last = event.getLastSendingDate();
            if (last != null) {
                args.put("lastSending", last.getTime());
            }
            args.put("state", TrackingEvent.EventState.ERROR.ordinal());
            String[] whereClauseArgs = new String[]{rowId.toString()};

            synchronized (dbLock) {
                affected = database.update("events", args, " _id=?", whereClauseArgs);
            }
        }
        return affected;
    }

    public void open() {
        try {
            database = dbHelper.getWritableDatabase();
        } catch (SQLiteException exception) {
            TeadsLog.w("EventsStorage", "Unable to open database " + exception.toString());
        }
        // A failed database open is only logged; the writer is still started, and isOpen stays
        // false while database is null.
        writerThread = new AsyncStorageWriter(writeQueue) {

            @Override
            public boolean persist(TrackingEvent event) {
                boolean persisted = storeEvent(event);
                if (persisted) {
                    // The event is put on the send queue only after its insert succeeds, so queued
                    // events carry a real row id.
                    sendQueue.put(event);
                }
                return persisted;
            }

            @Override
            public void cleanse() {
                PerformanceTimer t = PerformanceTimer.start();
                // Runs on the writer thread before its first write, turning rows left from earlier
                // runs into pending ones.
                int affected = markAllFailed();
                t.logElapsed("Cleansing took ");
                TeadsLog.d("EventsStorage", "Cleansing recovered " + affected + " events");
            }
        };
    }

    public boolean isOpen() {
        return (writerThread != null) && writerThread.isRunning() && database != null;
    }

}
