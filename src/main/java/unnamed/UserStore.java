/*
 * Stores one user record (id, name, sur, email, cel, zip) in the "utente" table, with the values
 * matched by position to userColumns. The write runs on a worker thread that saveUser joins, so
 * the caller blocks until it finishes.
 */
package unnamed;

import android.content.Context;

public class UserStore {
	public static void saveUser(Context context, 
			int id, 
			String name,
			String sur,
			String email,
			String cel,
			String zip){
		Thread x = new Thread(new Runnable() {
			@Override
			public void run() {		
				DatabaseHelperWrapper dbHelper = new DatabaseHelperWrapper(context);
				dbHelper.open();
				dbHelper.insertOrReplace("utente", NewsDatabaseColumns.userColumns, new String[]{String.valueOf(id),name, sur, email,cel, zip});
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
