/*
 * Keeps stored localities in an in-memory list, in the order they were stored, instead of using
 * the parent adapter, and returns that same list as the recent terms.
 */
package com.melsavia.database.mock;

import android.content.Context;

import com.melsavia.database.DbRecentLocalityAdapter;
import com.melsavia.models.Locality;

import java.util.ArrayList;
import java.util.List;

public class MockDbRecentLocalityAdapter<T extends Locality> extends DbRecentLocalityAdapter<T> {

	private List<T> localities = new ArrayList<T>();

	public MockDbRecentLocalityAdapter(Context _context) {
		super(_context);
	}

	@Override
	public List<T> getRecentTerms() {
		return localities;
	}

	@Override
	public long storeTerm(T _term) {
		// Every T already extends Locality, so this check fails only for null; storeTerm returns 1
		// whether or not anything was added.
		if(_term instanceof Locality) {
			localities.add(_term);
		}
		return 1;
	}
}
