/*
 * Writes recent searches through a new DbRecentSearchAdapter for each write and reads them through
 * another, so only what reached the database is seen. The checks cover terms and categories
 * keeping their type and id, a repeated term adding no entry, and clear emptying the history.
 */
package com.melsavia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melsavia.autocomplete.AutoCompleteItem;
import com.melsavia.autocomplete.AutoCompleteTerm;
import com.melsavia.models.Category;

import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbRecentSearchAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void store(AutoCompleteItem item) {
		// As SearchActivity stores a search: a fresh open and close around each write.
		DbRecentSearchAdapter<AutoCompleteItem> adapter = new DbRecentSearchAdapter<AutoCompleteItem>(context);
		adapter.open();
		adapter.storeTerm(item);
		adapter.close();
	}

	private Map<String, AutoCompleteItem> readBack() {
		// As AutocompleteAdapter reads the recent items, through another adapter instance.
		DbRecentSearchAdapter<AutoCompleteItem> adapter = new DbRecentSearchAdapter<AutoCompleteItem>(context);
		adapter.open();
		try {
			// The return value is taken before finally closes the adapter, so the map must still
			// be usable once the adapter is closed.
			return adapter.getRecentTermsMap();
		} finally {
			adapter.close();
		}
	}

	@Test
	public void recentSearchesAreStoredAndReadBack() {
		store(new AutoCompleteTerm("pizza"));
		store(new AutoCompleteTerm("plumber"));
		store(new Category("Hotels", 0, 42));
		// Four writes with three distinct names: the map, keyed by name, holds 3.
		store(new AutoCompleteTerm("pizza"));

		Map<String, AutoCompleteItem> recent = readBack();
		assertEquals(3, recent.size());
		assertEquals(ITEM_TYPE.SEARCH_TERM, recent.get("plumber").getType());
		assertEquals(ITEM_TYPE.CATEGORY, recent.get("Hotels").getType());
		assertEquals(42, recent.get("Hotels").getId());
	}

	@Test
	public void clearEmptiesTheSearchHistory() {
		store(new AutoCompleteTerm("pizza"));

		// clear is called on an adapter that was never opened.
		new DbRecentSearchAdapter<AutoCompleteItem>(context).clear();

		assertEquals(0, readBack().size());
		// the history keeps its five newest searches after a clear too
		for (String term : new String[] { "bakery", "dentist", "florist", "garage", "hotel", "plumber" }) {
			store(new AutoCompleteTerm(term));
		}
		assertEquals(5, readBack().size());
		// Of the six terms stored, bakery, the first, is the one missing.
		assertFalse(readBack().containsKey("bakery"));
	}
}
