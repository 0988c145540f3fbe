/*
 * Sends suggestion requests to the API. Each setSearchItems overload starts a new SearchItemsTask,
 * and that task calls back asynchronously. getLocalities calls ApiAdapter directly on the caller's
 * thread and blocks until it returns.
 */
package com.melsavia.autocomplete;

import android.content.Context;

import com.melsavia.L;
import com.melsavia.api.ApiAdapter;
import com.melsavia.models.Locality;
import com.google.inject.Inject;

import java.util.List;

public class V3SearchItemManager implements SearchItemManager {
    /**
     * The tag is the interface's simple name, so log lines read "SearchItemManager" rather than
     * this class's name.
     */
    private static final String TAG = SearchItemManager.class.getSimpleName();

    @Inject
    private Context context;

    @Inject
    private ApiAdapter apiAdapter;

    @Override
    public void setSearchItems(String term, SearchItemCallback callback) {
        // Each call starts a separate task, and earlier tasks are not cancelled here. Callbacks
        // for older terms can therefore arrive after newer ones; the term passed back with the
        // items tells them apart.
        new SearchItemsTask(context, term, callback).execute();
    }

    @Override
    public void setSearchItems(String term, Locality locality, SearchItemCallback callback) {
        new SearchItemsTask(context, term, callback).execute();
    }

    @Override
    public List<Locality> getLocalities(String term) {
        // Stays null when the API call throws, so callers must check for null rather than expect
        // an empty list.
        List<Locality> locations = null;

        try {
            locations = apiAdapter.getAutocompleteLocalities(term);
        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller cannot tell a failure from a
            // null result.
            L.ex(TAG, e);
        }

        return locations;
    }

    @Override
     public List<AutoCompleteItem> getItems(String term) {
        throw new IllegalArgumentException("not yet implemented");
    }
}
