/*
 * Receives the autocomplete items that FetchSearchItemsTask loaded for a search term.
 */
package com.melsavia.tasks.callbacks;

import com.melsavia.autocomplete.AutoCompleteItem;

import java.util.List;

public interface FetchSearchItemsCallback {
	public void setSearchItems(List<AutoCompleteItem> items);
}
