/*
 * Writes locality records into a localities table and reads them back by name prefix, using the db
 * handle inherited from DbAdapter. storeList inserts one row per list element with its id, name
 * and county. getHistoryCursor returns a cursor of _id and name sorted by name.
 */
package com.melsavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melsavia.models.Locality;

import java.util.List;

public class DbLocalitiesAdapter extends DbAdapter 
{

    public DbLocalitiesAdapter(Context _context) 
    {
            super(_context);
    }

    public void storeList(List<Locality> localities) {
    	Locality tempLoc;
		ContentValues values;
		for(int i=0; i<localities.size(); i++){
			tempLoc = localities.get(i);
			values = new ContentValues();
			values.put("id", tempLoc.id);
			values.put("name", tempLoc.name);
			values.put("county", tempLoc.county);
			System.out.println("inserting " + tempLoc.name);
			db.insert("localities", null, values);
		}
	}  


    
    public Cursor getHistoryCursor(String searchTerm)
	{
		Cursor c;
		String criteria = null;
		String[] criteriaArgs = null;
		// A null or empty term leaves the WHERE clause out, so every row is returned.
		if (searchTerm != null && !searchTerm.equals(""))
		{
			criteria = "name LIKE ?";
			// Example: "Lon" becomes "Lon%", which matches names starting with Lon. A % or _ typed
			// in the term also acts as a wildcard.
			criteriaArgs = new String[] {searchTerm + "%"};
		}
		c = db.query("localities",
				new String[] {"_id", "name"},
				criteria,
				criteriaArgs,
				null,
				null,
				"name",
				null);
		if (c != null) {
			// The cursor comes back already on its first row, and the caller owns it and must
			// close it.
			c.moveToFirst();
		}
		return c;
	}

}
