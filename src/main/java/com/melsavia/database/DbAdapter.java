package com.melsavia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the adapters over the app118 database: db is usable between open() and close().
 */
public class DbAdapter {
	protected SQLiteDatabase db;
	protected DbHelper dbHelper;
	protected Context context;

	public DbAdapter(Context _context) {
		this.context = _context;
		this.dbHelper = new DbHelper(_context);
	}

	public DbAdapter open() {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Empties this adapter's history: recent localities for DbRecentLocalityAdapter, recent
	 * searches otherwise. Needs no open().
	 */
	public void clear() {
		if (this instanceof DbRecentLocalityAdapter)
			dbHelper.clearRecentLocalities();
		else
			dbHelper.clearRecentSearch();
	}
}
