/*
 * Stores a recent search through one database adapter and closes it. Then it builds an
 * AutocompleteAdapter over a second database adapter, loads the recent items, sets four terms and
 * filters with a longer prefix, then a shorter one.
 */
package com.melsavia.autocomplete;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Filter;

import com.melsavia.database.DbRecentSearchAdapter;
import com.melsavia.prefs.KGBPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import roboguice.RoboGuice;

/** The suggestions of J4 and J2: a typed term narrows the suggestions, a shorter one widens them again. */
@RunWith(RobolectricTestRunner.class)
public class AutocompleteAdapterTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static void filter(AutocompleteAdapter<AutoCompleteItem> adapter, String term) throws InterruptedException {
		final boolean[] done = { false };
		adapter.getFilter().filter(term, new Filter.FilterListener() {
			@Override
			public void onFilterComplete(int count) {
				done[0] = true;
			}
		});
		// Android filtering runs on a worker thread and publishes its results on the main thread.
		// This loop idles the main looper every 10 ms until onFilterComplete sets the flag. It
		// gives up after 500 rounds, about 5 s, without failing, so a timeout only shows as a
		// wrong count.
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aShorterTermBringsBackWhatALongerOneLeftOutWithTheRecentSearchesAmongThem() throws Exception {
		DbRecentSearchAdapter<AutoCompleteItem> recent = new DbRecentSearchAdapter<AutoCompleteItem>(app);
		recent.open();
		recent.storeTerm(new AutoCompleteTerm("pie shop"));
		recent.close();
		AutocompleteAdapter<AutoCompleteItem> adapter = new AutocompleteAdapter<AutoCompleteItem>(app,
				RoboGuice.getInjector(app).getInstance(KGBPreferences.class), new ArrayList<AutoCompleteItem>(),
				new DbRecentSearchAdapter<AutoCompleteItem>(app));
		adapter.setRecentItems();
		adapter.setItems(new ArrayList<AutoCompleteItem>(Arrays.<AutoCompleteItem>asList(
				new AutoCompleteTerm("pizza"), new AutoCompleteTerm("pie shop"), new AutoCompleteTerm("pickles"),
				new AutoCompleteTerm("pasta"))));

		filter(adapter, "piz");
		assertEquals(1, adapter.getCount());
		// pi matches pizza, pie shop and pickles but not pasta. A count of 3, not 4, means pie
		// shop, which is both a recent search and a set item, is listed once.
		filter(adapter, "pi");
		assertEquals(3, adapter.getCount());
		assertEquals("pie shop", adapter.getItem(1).getString());
	}
}
