/*
 * Creates and upgrades the SQLite database that holds two history tables, recent searches and
 * recent localities. It also offers one method per table that empties it. Each table has an AFTER
 * INSERT trigger: once the row count exceeds MAXITEMS, the trigger deletes the row with the
 * smallest _id, keeping at most five rows and dropping the oldest first. Column names come from
 * constants in DbRecentAdapter and DbRecentLocalityAdapter, so renaming those changes this schema.
 */
package com.melsavia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
	 * discards all stored history.
	 */
	private static final int DB_VERSION = 14;
	private static final String DB_NAME = "app118";
	/**
	 * Example: the sixth insert makes COUNT() equal 6, which is greater than 5, so the trigger
	 * deletes the lowest _id and five rows remain.
	 */
	private static final int MAXITEMS = 5;
	private static final String TABLE_RECENTSEARCHES = "recent_searches";
	private static final String TABLE_RECENTLOCALITIES = "recent_localities";
	private static final String DB_CREATE_RECENTSEARCHES =
			"create table " + TABLE_RECENTSEARCHES + " (" +
			"_id " +
			"integer primary key autoincrement, " +
			DbRecentAdapter.KEY_TERM + " text not null, " +
			DbRecentAdapter.KEY_CATID + " long, " +             
			DbRecentAdapter.TYPE + " text not null" +
			");";

	private static final String DB_CREATE_RECENTLOCALITIES =
			"create table " + TABLE_RECENTLOCALITIES + " (" +
			"_id " +
			"integer primary key autoincrement, " +
			DbRecentAdapter.KEY_TERM + " text not null, " +
			DbRecentAdapter.LOCATION_ID + " long, " +             
			DbRecentLocalityAdapter.KEY_CLAT + " real, " +
			DbRecentLocalityAdapter.KEY_CLON + " real, " +
			DbRecentAdapter.TYPE + " text not null" +
			");";


	private static final String TRIGGER_HISTORY_SEARCH_DROP = "DROP TRIGGER IF EXISTS deleteOldest;";

	/**
	 * AUTOINCREMENT never reuses an _id, so MIN(_id) is always the oldest surviving row that this
	 * trigger removes.
	 */
	private static final String TRIGGER_HISTORY_SEARCH_CREATE = "CREATE TRIGGER deleteOldest AFTER INSERT ON " 
		+ TABLE_RECENTSEARCHES + " WHEN ((SELECT COUNT() FROM " + TABLE_RECENTSEARCHES + ") > " 
		+ MAXITEMS + ")" + " BEGIN" + " DELETE FROM " + TABLE_RECENTSEARCHES + " WHERE _id" 
		+ " = (SELECT MIN(_id) FROM " + TABLE_RECENTSEARCHES + ");" + " END;";

	private static final String TRIGGER_HISTORY_LOCALITIES_DROP = "DROP TRIGGER IF EXISTS deleteOldestLocality;";

	private static final String TRIGGER_HISTORY_LOCALITIES_CREATE = "CREATE TRIGGER deleteOldestLocality AFTER INSERT ON " 
		+ TABLE_RECENTLOCALITIES + " WHEN ((SELECT COUNT() FROM " + TABLE_RECENTLOCALITIES + ") > " 
		+ MAXITEMS + ")" + " BEGIN" + " DELETE FROM " + TABLE_RECENTLOCALITIES + " WHERE _id" 
		+ " = (SELECT MIN(_id) FROM " + TABLE_RECENTLOCALITIES + ");" + " END;";

	public DbHelper(Context _context) {
		super(_context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase _db) {
		_db.execSQL(DB_CREATE_RECENTSEARCHES);
		_db.execSQL(DB_CREATE_RECENTLOCALITIES);
		// The triggers are created after the tables because each one refers to its table.
		_db.execSQL(TRIGGER_HISTORY_SEARCH_CREATE);
		_db.execSQL(TRIGGER_HISTORY_LOCALITIES_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
		// The upgrade ignores the old and new version numbers and rebuilds from scratch.
		_db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENTSEARCHES);
		_db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENTLOCALITIES);
		// SQLite drops a table's triggers along with the table, and IF EXISTS keeps these explicit
		// drops from failing when the triggers are already gone.
		_db.execSQL(TRIGGER_HISTORY_SEARCH_DROP);
		_db.execSQL(TRIGGER_HISTORY_LOCALITIES_DROP);

		_db.execSQL(DB_CREATE_RECENTSEARCHES);
		_db.execSQL(DB_CREATE_RECENTLOCALITIES);
		_db.execSQL(TRIGGER_HISTORY_SEARCH_CREATE);
		_db.execSQL(TRIGGER_HISTORY_LOCALITIES_CREATE);
		Log.i("","updating db");
	}
	
	public void clearRecentLocalities(){
		SQLiteDatabase db = this.getWritableDatabase();
		// Empties the table by dropping and recreating it with its trigger, then closes the database.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENTLOCALITIES);
		db.execSQL(DB_CREATE_RECENTLOCALITIES);
		db.execSQL(TRIGGER_HISTORY_LOCALITIES_CREATE);
		// Closing here means callers must obtain the database again before further use.
		db.close();
	}

	public void clearRecentSearch(){
		SQLiteDatabase db = this.getWritableDatabase();
		// The trigger is recreated as well, because dropping the table removed it.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENTSEARCHES);
		db.execSQL(DB_CREATE_RECENTSEARCHES);
		db.execSQL(TRIGGER_HISTORY_SEARCH_CREATE);
		db.close();

	}


}
