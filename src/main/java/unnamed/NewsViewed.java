/*
 * Keeps a per-news int "viewed" value in the "newsViste" table. findById reads it on the calling
 * thread and returns null when no row matches the id. markViewed writes the id and value pair on a
 * worker thread that it joins, so callers block until the write is done.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

public class NewsViewed {
	int viewId;
	int viewed;

	public static NewsViewed findById(Context context, int id){
		NewsViewed n=null;
		DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
		dbHelper.open();
		Cursor cursor = dbHelper.query("newsViste", NewsDatabaseColumns.viewedNewsColumns, "idNewsVista="+String.valueOf(id), null, null, null, null, null);   
		if(cursor.moveToFirst()){
			n = new NewsViewed();
			n.setViewId(cursor.getInt(cursor.getColumnIndex("idNewsVista")));
			n.setViewed(cursor.getInt(cursor.getColumnIndex("vistaNewsVista")));
		}
		cursor.close();

		dbHelper.close();
		return n;
	}

	public int getViewed() {
		return viewed;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public void setViewed(int viewed) {
		this.viewed = viewed;
	}

	public static void markViewed(Context context, final int id, final int viewed){
		Thread x = new Thread(new Runnable() {
			@Override
			public void run() {		
				DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
				dbHelper.open();
				// The two values are matched by position to viewedNewsColumns: the id first, then
				// the viewed value.
				dbHelper.insertOrReplace("newsViste", NewsDatabaseColumns.viewedNewsColumns, new String[]{
						String.valueOf(id),
						String.valueOf(viewed)
				});
				dbHelper.close();

			}
		});

		x.start();
		try {
			x.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
