package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt SQLite file shipped in assets. On first run it is copied into the app's
 * databases directory before any use.
 */
public class DatabaseHelper extends SQLiteOpenHelper implements NewsDatabaseColumns {

    private final Context context;
    private SQLiteDatabase database;
	
	private static String dbPath;
	
	private static String dbName = "iNews";
	
	private static String assetFileName; 
	
	public DatabaseHelper(Context context) {
		// Schema version 4. When the device holds a lower version, onUpgrade runs on the next open
		// through this helper.
		super(context, dbName , null, 4);
		
		this.context = context;
		
		// From API 17 the data directory comes from ApplicationInfo. Older releases use the fixed
		// /data/data/<package> layout.
		if(Build.VERSION.SDK_INT >= 17) {
			dbPath = context.getApplicationInfo().dataDir + "/databases/";
		} else {
			dbPath = "/data/data/" + context.getPackageName() + "/databases/";
		}
		
		assetFileName = dbName + ".sqlite";
		
		// Runs on every construction, but the asset is copied only while the file cannot be
		// opened.
		prepareDatabase();
		
	}

	private boolean databaseExists() {
		SQLiteDatabase checkDb = null;
		
		String databasePath = dbPath + dbName;
		
		try{
			// The read-only open is only a probe. An SQLiteException counts as missing, and a
			// handle that did open is closed at once.
			checkDb = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			// Il database non esiste ancora
		}
		
		if(checkDb != null) {
			checkDb.close();
		}
		
		return checkDb != null;
	}
	
	private void copyDatabase() throws IOException {
		
		// Apertura del db che si trova in Assets come stream
			InputStream myInput = context.getAssets().open(assetFileName);
			
			// Il percorso del nostro db vuoto
			String outFileName = dbPath + dbName;
			
			// Apertura del db appena creato come OutputStream
			OutputStream myOutput = new FileOutputStream(outFileName);
			
			// Trasferimento bytes dal db di Assets a quello vuoto
			byte[] buffer = new byte[1024];
			int length;
			while((length = myInput.read(buffer))>0) {
				myOutput.write(buffer, 0, length);
			}
			
			// Siamo al termine del trasferimento
			// Chiudo gli stream
			myOutput.flush();
			myOutput.close();
			myInput.close();
	}
	
	public void prepareDatabase() {
		boolean dbExists = databaseExists();
		
		// getReadableDatabase creates the databases directory and an empty file first, so the
		// FileOutputStream has a target. Its handle is closed before the asset bytes overwrite that
		// file, so the next open reads the copy.
		if(!dbExists) {
			// In teoria vuol dire che provando ad aprire il db questi ancora non esiste
			// quindi creiamo una riferimento al db in modo da poter generare un nuovo vuoto
			// nella directory di default
			this.getReadableDatabase();
			this.close();
			
			try {
				copyDatabase();
			} catch (IOException e) {
				// A failed copy is turned into an unchecked Error, which nothing here catches.
				throw new Error("Error copying database");
			}
		}
	}
	
	public void openDatabase() {
		String databasePath = dbPath + dbName;
		database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	@Override
	public synchronized void close() {
		if(database != null) {
			database.close();
		}
		
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL( "CREATE TABLE IF NOT EXISTS newsViste(idNewsVista INTEGER PRIMARY KEY, vistaNewsVista INTEGER)" );
		db.execSQL( "CREATE TABLE IF NOT EXISTS gallery(idGallery INTEGER PRIMARY KEY AUTOINCREMENT, urlGallery TEXT, url_thumbnailGallery TEXT, descrizioneGallery TEXT, idNewsGallery INTEGER)" );
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL( "CREATE TABLE IF NOT EXISTS newsViste(idNewsVista INTEGER PRIMARY KEY, vistaNewsVista INTEGER)" );
		db.execSQL( "CREATE TABLE IF NOT EXISTS gallery(idGallery INTEGER PRIMARY KEY AUTOINCREMENT, urlGallery TEXT, url_thumbnailGallery TEXT, descrizioneGallery TEXT, idNewsGallery INTEGER)" );
		
		// The two tables above are created even when the versions match. The news columns are
		// added only when a one-row cursor lacks them, so running this again changes nothing.
		if(newVersion > oldVersion) {
			Cursor c = db.query("news", null, null, null, null, null, null, "1");
			int favIndex = c.getColumnIndex("isFavourite_News");
			
			if(favIndex == -1) {
				db.execSQL("ALTER TABLE news ADD COLUMN isFavourite_News INTEGER DEFAULT 0");
			}
			
			int commentsEnable = c.getColumnIndex("comments_enabled_News");
			
			if(commentsEnable == -1) {
				db.execSQL("ALTER TABLE news ADD COLUMN comments_enabled_News INTEGER DEFAULT 0");
			}
			c.close();
		}
	}
}
