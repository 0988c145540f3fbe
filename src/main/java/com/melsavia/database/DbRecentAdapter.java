/*
 * Keeps a history of autocomplete items in a table named per instance, with each row holding the
 * item's text, its id in catid and its ITEM_TYPE name. storeTerm first removes rows with the same
 * text and type, then inserts, so a re-stored entry gets the newest _id and cannot be duplicated.
 * getRecentTermsMap rebuilds items through AutoCompleteItemFactory, keyed by text. The column-name
 * fields are static and the constructor overwrites KEY_TERM and TYPE, so each new instance changes
 * them for every instance and subclass.
 */
package com.melsavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melsavia.L;
import com.melsavia.autocomplete.AutoCompleteItem;
import com.melsavia.autocomplete.AutoCompleteItemFactory;
import com.melsavia.autocomplete.AutoCompleteTerm;
import com.melsavia.models.Category;
import com.melsavia.models.Locality;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DbRecentAdapter<T extends AutoCompleteItem> extends DbAdapter
{
	public static String KEY_ID = "_id";
	public static String KEY_TERM = "term";
	public static String KEY_CATID = "catid";
	public static String TYPE = "item_type";
	// @todo move into DbRecentLocalityAdapter
	public static String LOCATION_ID = "locid";
	protected final String TAG = this.getClass().getSimpleName();

	private String TABLE;

	public DbRecentAdapter(Context _context, String table, String key, String idKey, String type) {
		super(_context);
		this.TABLE = table;
		// This assigns the static field, shared by all adapters.
		this.KEY_TERM = key;
		this.TYPE = type;
	}

	/**
	 * Example: storeTerm("pizza", -1) wraps the text in an AutoCompleteTerm with id -1 and stores
	 * it like any other item.
	 */
	public long storeTerm(String item, long categoryId) {
		@SuppressWarnings("unchecked")
		T tempItem = (T) new AutoCompleteTerm(item);
		tempItem.setId(categoryId);
		return storeTerm(tempItem);
	}

	public long storeTerm(T item) {
		// Deleting first keeps at most one row per text and type pair.
		deleteTerm(item);
		ContentValues values = new ContentValues();
		values.put(KEY_TERM, item.getString());
		// The item's id (a category's id; -1 for a free-text term) goes in catid, and the
		// database numbers the row.
		values.put(KEY_CATID, item.getId());
		// The stored type follows the item's runtime class: Category is checked first, then
		// Locality, and anything else is saved as SEARCH_TERM.
		if (item instanceof Category)
			values.put(TYPE, ITEM_TYPE.CATEGORY.name());
		else if (item instanceof Locality)
			values.put(TYPE, ITEM_TYPE.LOCALITY.name());
		else
			values.put(TYPE, ITEM_TYPE.SEARCH_TERM.name());

		// Returns the new row id, or -1 when SQLite rejects the insert.
		return db.insert(TABLE, null, values);
	}

	private Cursor fetchItems(AutoCompleteItem item) {
		String criteria = KEY_TERM + " = ?";
		return db.query(TABLE, new String[] { KEY_ID, KEY_TERM, TYPE},
				criteria, new String[] { item.getString() }, 
				null, null,	null);
	}

	private void deleteTerm (AutoCompleteItem item) {
		Cursor c=null;
		try{
			c = fetchItems(item);
			if (c != null && c.moveToFirst()){
				do{
					// Only rows of the same type are removed, so "Cafe" stored as a category and
					// "Cafe" stored as a search term coexist.
					ITEM_TYPE type = ITEM_TYPE.valueOf(c.getString(c.getColumnIndex(TYPE)));
					if (type == item.getType())
					{
						delete(c.getLong(c.getColumnIndex(KEY_ID)));
					}
				} while (c.moveToNext());
			}
		}catch (Exception e) {
			// A failure here is only passed to L.ex, and storeTerm goes on to insert anyway.
			L.ex(TAG, e);
		}finally{
			if( c != null){
				c.close();
			}
		}		

	}
	private int delete(long rowId) {
		// The row id is built from a long, so the concatenated text can only contain digits and a
		// sign.
		return db.delete(TABLE, KEY_ID + 
				" = " + Long.toString(rowId), null);
	}

	public Map<String, T> getRecentTermsMap() {		
		Cursor c = db.query(TABLE, new String[] { KEY_ID, KEY_TERM,
				KEY_CATID, TYPE }, null, null,
				null, null, null);
		Map<String, T> termMaps = new HashMap<String, T>();
		if (c != null && c.moveToFirst()) {
			int termColumnIndex = c.getColumnIndex(KEY_TERM);
			int idColumnIndex = c.getColumnIndex(KEY_CATID);
			int typeColumnIndex = c.getColumnIndex(TYPE);
			do {
				String term = c.getString(termColumnIndex);
				int id = c.getInt(idColumnIndex);
				ITEM_TYPE type = ITEM_TYPE.valueOf(c.getString(typeColumnIndex));
				AutoCompleteItemFactory<T> f = new AutoCompleteItemFactory<T>();
				T tempItem = f.getInstance(type, term);
				tempItem.setId(id);
				// Rows sharing text but differing in type collapse to the last one read. HashMap
				// order does not follow insertion order, so results are not ordered by recency.
				termMaps.put(tempItem.getString(), tempItem);
			}
			while (c.moveToNext());
		}
		c.close();
		return termMaps;
	}

	public Collection<T> getRecentTerms() {
		// The values view belongs to a freshly built map, so it is not linked to the table.
		return getRecentTermsMap().values();
	}
}
