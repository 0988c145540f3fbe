/*
 * Receives the suggestion list that a SearchItemManager produces for a term.
 */
package com.melsavia.autocomplete;

import java.util.List;

public interface SearchItemCallback {
    /**
     * SearchItemsTask calls this on its background thread; MockSearchItemManager calls it
     * synchronously.
     */
    public void setSearchItems(String term,
                               List<AutoCompleteItem> autoCompleteItems);
}
