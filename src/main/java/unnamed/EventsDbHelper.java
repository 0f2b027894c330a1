/*
 * Creates the single events table, holding each tracking event's URL, timestamps, retry count and
 * state, at schema version 1.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import tv.teads.sdk.publisher.TeadsLog;

public class EventsDbHelper extends SQLiteOpenHelper {

    public EventsDbHelper(Context context) {
        super(context, "teads", null, 1);
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The state column defaults to 0, which is the ordinal of TrackingEvent.EventState.ERROR,
        // the state the pending-events query selects.
        String sqlStatement = "create table " + "events" + "( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "url TEXT NOT NULL," +
                "creationDate INTEGER NOT NULL," +
                "lastSending INTEGER DEFAULT 0," +
                "retryCount INTEGER DEFAULT 0, " +
                "state INTEGER DEFAULT 0);";

        db.execSQL(sqlStatement);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TeadsLog.e("EventsDbHelper", "Upgrading events db from version " + oldVersion + " to " + newVersion);
        // Any version change drops the table, so stored events are lost before it is recreated.
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }

}
