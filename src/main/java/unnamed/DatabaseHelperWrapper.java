/*
 * Wraps a SQLite database obtained through DatabaseHelper and turns parallel arrays of column
 * names and string values into ContentValues for insert, update and insert-or-replace, while
 * delete and query pass straight through. open() must run before any data method, because it
 * creates the helper and sets the database field; until then that field is null and every data
 * call throws NullPointerException. close() releases the database through the helper.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelperWrapper {
	
	private Context context;
	private SQLiteDatabase database;
	private DatabaseHelper helper;
	
	/* Constructor */
    public DatabaseHelperWrapper(Context context) {
       this.context = context;
    }
    
    /**
     * Pairs columnsName[i] with dataName[i], so every value is stored as a String. dataName must
     * be at least as long as columnsName or the loop throws; extra data entries are ignored.
     * Example: {"a","b"} with {"1","2"} gives a="1", b="2".
     */
    private ContentValues toContentValues(String[] columnsName, String[] dataName) {
    	ContentValues cv = new ContentValues();
    	
    	for (int i = 0; i < columnsName.length; i++) {
    		cv.put(columnsName[i], dataName[i]);
    	}
    	return cv;
    }
    
    /**
     * The where text is raw SQL with no bound arguments; a null where deletes every row. Returns
     * the number of rows removed.
     */
    public int delete(String table, String where) {
    	return database.delete(table, where, null);
    }
    
    public int update(String table, String[] columns, String[] data, String where) {
    	ContentValues cv = toContentValues(columns, data);
    	return database.update(table, cv, where, null);
    }
    
    public long insert(String table, String[] columns, String[] data) {
    	
    	ContentValues cv = toContentValues(columns, data);
    	
    	// insertOrThrow raises SQLException on a constraint failure instead of returning -1.
    	return database.insertOrThrow(table, null, cv);
    }
    
    public Cursor query(String table, String[] columns, String where, String[] whereArgs, 
    		String groupBy, String having, String orderBy,String limit) {
    	
   	 // The leading true makes the query return only DISTINCT rows.
   	 return database.query(true, table, columns, where, whereArgs, groupBy, having, orderBy, limit);
   }
	
	public DatabaseHelperWrapper open() {
		
		helper = new DatabaseHelper(this.context);
	   
		helper.openDatabase();

		database = helper.getWritableDatabase();
	   
		return this;
	}
	
	public long insertOrReplace(String table, String[] columns, String[] data) {
		
    	ContentValues cv = toContentValues(columns, data);
    	
    	// CONFLICT_REPLACE deletes any row that conflicts on a unique key and inserts the new one;
    	// returns the new row id, or -1 on error.
    	return database.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		
	}
	
	public SQLiteDatabase getDatabase() {
		return database;
	}
	
	/**
	 * Throws NullPointerException if open() was never called, since helper is only set there.
	 */
	public void close() {
		helper.close();
	}
	
}
