/*
 * Specialises the recent-history store for localities in the recent_localities table, adding each
 * locality's id plus its clat and clon values to the row. storeTerm casts each item to Locality,
 * deletes any row with the same locid found through getLocality, then inserts. As a result, a
 * locality appears once and a re-stored one gets the newest _id. getRecentTerms rebuilds Locality
 * objects from every row into a list in cursor order. KEY_CLAT and KEY_CLON are package-visible
 * because DbHelper's CREATE statement uses them.
 */
package com.melsavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melsavia.L;
import com.melsavia.autocomplete.AutoCompleteItem;
import com.melsavia.models.Locality;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class DbRecentLocalityAdapter<T extends AutoCompleteItem>  extends DbRecentAdapter<T>
{
	private static final String TABLE = "recent_localities";
	private static final String KEY_TERM = "term";
	private static final String KEY_LOCID = "locid";
	static final String KEY_CLAT = "clat";
	static final String KEY_CLON = "clon";

	@Inject
	public DbRecentLocalityAdapter(Context _context) {
		// TYPE here is the parent's static field, so the parent reassigns it to its own value.
		// This KEY_TERM holds the same "term" text as the parent's.
		super(_context, TABLE, KEY_TERM, KEY_LOCID, TYPE);
		this.context = _context;
	}

	@Override
	public void close() {
		// A failure while closing is passed to L.ex instead of propagating to the caller.
		if (dbHelper != null)
			try{
				dbHelper.close();
			}catch (Exception e){
				L.ex(TAG, e);
			}

	}

	@Override
	public long storeTerm(T item) {
		// For localities the item id is the locality id, which goes into locid.
		long id = item.getId();
		ContentValues values = new ContentValues();
		values.put(KEY_TERM, item.getString());
		values.put(KEY_LOCID, id);
		// A non-Locality item throws ClassCastException here, before anything is written.
		values.put(KEY_CLAT, ((Locality) item).getClat());
		values.put(KEY_CLON, ((Locality) item).getClon());
		values.put(TYPE, ITEM_TYPE.LOCALITY.name());
		Locality l = getLocality(id);
		if (l != null)
			db.delete(TABLE, KEY_LOCID + " = '" + String.valueOf(id) +"'", null);
		return db.insert(TABLE, null, values);
	}

	/**
	 * Reads only _id, name and locid, without the coordinates, and returns null when no row has
	 * the id.
	 */
	private Locality getLocality(long id) {
		Cursor c = db.query(TABLE, new String[] { KEY_ID, KEY_TERM,
				KEY_LOCID}, KEY_LOCID + " = '" + String.valueOf(id) +"'", null,
				null, null, null);
		Locality l = null;
		if (c != null){
			try{
				if (c.moveToFirst()) {
					l = new Locality();
					l.set_id(c.getLong(c.getColumnIndex(KEY_ID)));
					l.setName(c.getString(c.getColumnIndex(KEY_TERM)));
					l.setId(c.getLong(c.getColumnIndex(KEY_LOCID)));
				}
			}catch (Throwable e) {
				if( c != null){
					c.close();
				}
				throw e;
			}
		}
		if(c != null)
			c.close();
		return l;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> getRecentTerms() {		
		Cursor c = db.query(TABLE, new String[] { KEY_ID, KEY_TERM,
				KEY_LOCID, KEY_CLAT, KEY_CLON}, null, null,
				null, null, null);
		// The list stays empty when the table has no rows.
		List<T> localities = new ArrayList<T>();
		if (c != null){
			try{
				if (c.moveToFirst()) {
					int termColumnIndex = c.getColumnIndex(KEY_TERM);
					int idColumnIndex = c.getColumnIndex(KEY_LOCID);
					int clatColumnIndex = c.getColumnIndex(KEY_CLAT);
					int clonColumnIndex = c.getColumnIndex(KEY_CLON);
					do {
						String term = c.getString(termColumnIndex);
						long locid = c.getLong(idColumnIndex);				
						// Unchecked: each row becomes a Locality, so T must be a type that
						// Locality satisfies.
						T tempItem = (T) new Locality(term, locid, c.getDouble(clatColumnIndex),
								c.getDouble(clonColumnIndex));
						localities.add(tempItem);
					}
					while (c.moveToNext());
				}
			}catch (Throwable e) {
				if( c != null){
					c.close();
				}
				throw e;
			}
		}

		if(c != null)
			c.close();
		return localities;
	}

}
