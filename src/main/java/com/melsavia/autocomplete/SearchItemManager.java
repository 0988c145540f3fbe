/*
 * Contract for suggestion sources: callback-based term searches, a direct item lookup, and a
 * blocking locality lookup by term.
 */
package com.melsavia.autocomplete;

import com.melsavia.models.Locality;

import java.util.List;

public interface SearchItemManager {
    void setSearchItems(String term, SearchItemCallback callback);
    void setSearchItems(String term, Locality locality, SearchItemCallback callback);
    List<AutoCompleteItem> getItems(String term);
    List<Locality> getLocalities(String term);
}
