package com.obsavel.videoeditor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The cache database: initPath sets where it lives, init opens or creates it, closeDB closes it.
 */
public class CachesDB {
	private static String dbPath;
	private static SQLiteDatabase db;

	/**
	 * Must run before init, which opens the path stored here.
	 */
	public static void initPath(Context context) {
		java.io.File file = context.getDatabasePath("caches.db");
		file.getParentFile().mkdirs();
		dbPath = file.getPath();
	}

	public static void init(Context context) {
		// Reopens only if the database was never opened or has been closed, so repeated init calls
		// share one handle.
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		}
	}

	public static void closeDB() {
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
