/*
 * Binds the generic recent-history store to the recent_searches table, using the parent's term,
 * catid and item_type column names. Guice supplies the Context.
 */
package com.melsavia.database;

import android.content.Context;

import com.melsavia.autocomplete.AutoCompleteItem;
import com.google.inject.Inject;

public class DbRecentSearchAdapter<T extends AutoCompleteItem> extends DbRecentAdapter<T> {
	
	public static final String TABLE = "recent_searches";
	
	@Inject
	public DbRecentSearchAdapter(Context _context) {
		super(_context, TABLE, KEY_TERM, KEY_CATID, TYPE);
	}
	
}
